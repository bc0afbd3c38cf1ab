/*
 * Plays each level through the real MIDlet from a fresh Handset and judges only by game fields:
 * playerX and heroPose for moves, playerY for jumps, and levelScore and each enemyStats row's hit
 * points for hits. The shared play routine moves the hero, tries the level's fire, then runs a
 * keyed stretch until a hit or a frame limit. Aiming helpers find which heroPose points at a live
 * enemy from its aim class and turn the gun one step per call. The level 1 helpers stand the hero
 * where a grenade lands on a target.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each level, started from Action Mode's level select: the keys move the hero, fire does what
 * that level's fire does, and a long stretch of mixed keys runs without a crash while the
 * hero's gun (or grenade) hits the enemies.
 */
public class LevelsTest {

    /** enemyStats rows each level builds, which tells the six apart (level 1 has none). */
    private static final int[] ENEMY_ROWS = {0, 0, 8, 1, 5, 2, 3};

    @Test
    public void level1TheDescentMovesAndItsGrenadeHitsATarget() throws Exception {
        play(1);
    }

    @Test
    public void level2TheStreetMovesJumpsAndItsGunHits() throws Exception {
        play(2);
    }

    @Test
    public void level3TheBossFightMovesJumpsAndItsGunHits() throws Exception {
        play(3);
    }

    @Test
    public void level4TheBoatMovesAndItsGunHits() throws Exception {
        play(4);
    }

    /**
     * The drop that floats in at the start reaches the hero and gives the gun mode 4 with 200
     * shots; the helicopter's explosion must leave that count alone.
     */
    @Test
    public void level4TheHelicopterDownLeavesThePickedUpGunItsShots() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.playActionLevel(4);
            handset.await("the drop picked up", () -> game.mode == 4);
            // Row 0 is the helicopter; its [3] reads 1001 once it is down.
            int[] helicopter = game.enemyStats[0];
            // One turn toward it per frame, for at most 400 frames, and the picked-up mode must
            // hold the whole time.
            for (int frame = 0; helicopter[3] != 1001; frame++) {
                assertTrue("the helicopter is still up", frame < 400 && game.mode == 4);
                turnGunOnto(handset, new int[][] {helicopter});
                handset.frames(1);
            }
            // mode 4 fires every fifth frame
            handset.frames(15);
            assertEquals(4, game.mode);
        }
    }

    @Test
    public void level5TheHovercraftFightMovesJumpsAndItsGunHits() throws Exception {
        play(5);
    }

    @Test
    public void level6TheShowdownMovesJumpsAndItsGunHits() throws Exception {
        play(6);
    }

    private void play(int level) throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.playActionLevel(level);
            assertEquals(ENEMY_ROWS[level], game.enemyStats == null ? 0 : game.enemyStats.length);

            // right then left move the hero (in levels 2 and 4 only within x 56..88, from a start
            // left of it); in levels 2 to 6 they also turn the gun (heroPose 0 aims right, 8 left)
            int x = game.playerX;
            handset.hold(Handset.RIGHT);
            handset.await("the hero going right", () -> game.playerX >= x + 16 && (level == 1 || game.heroPose == 0));
            handset.release(Handset.RIGHT);
            int right = game.playerX;
            handset.hold(Handset.LEFT);
            // A pose of 2 or more counts as turned left, without waiting for 8; 6 px is enough of
            // a move.
            handset.await("the hero going left", () -> game.playerX <= right - 6 && (level == 1 || game.heroPose >= 2));
            handset.release(Handset.LEFT);

            switch (level) {
            case 1:
                throwGrenadeAtATarget(handset);
                break;
            case 4:
                // the boat has no jump: fire only arms one that nothing in level 4 runs, and the
                // gun fires on its own, which the stretch below checks
                break;
            default:
                // fire jumps: up from the ground and back onto it
                int ground = game.groundY;
                handset.hold(Handset.FIRE);
                handset.await("a jump", () -> game.playerY < ground);
                handset.release(Handset.FIRE);
                handset.await("the landing", () -> game.playerY == ground && !game.bombDropped);
            }

            // a long stretch of mixed keys, about 12 seconds; level 1 may end on its own in it
            int[] keys = {Handset.RIGHT, Handset.FIRE, Handset.LEFT, Handset.DOWN, Handset.LEFT, Handset.UP, Handset.RIGHT, Handset.FIRE};
            int score = game.levelScore;
            boolean hit = false;
            int[] hitPoints = hitPoints(game);
            // Always up to 200 frames while the level runs; levels 2 to 6 go on to 700 until a
            // hit, and level 1 stops at 200.
            for (int frame = 0; game.state == 0 && (frame < 200 || level > 1 && !hit && frame < 700); frame++) {
                // Each key lasts eight frames, held on the first and released on the sixth: frame
                // 20 is 20 / 8 = 2, so LEFT.
                int key = keys[frame / 8 % keys.length];
                if (frame >= 200) {
                    // the mixed keys may never have turned the gun onto an enemy while it passed:
                    // turn it there as a player aims
                    turnGunOnto(handset, game.enemyStats);
                } else if (frame % 8 == 0) {
                    handset.hold(key);
                } else if (frame % 8 == 5) {
                    handset.release(key);
                }
                handset.frames(1);
                // a hit raises levelScore or lowers an enemy's hit points [3] (1001 marks one
                // already down, reset when it comes back)
                int[] now = hitPoints(game);
                for (int i = 0; i < now.length; i++) {
                    // Only a drop from a live value counts, so a row reset from 1001 when its
                    // enemy comes back is not a hit.
                    hit |= hitPoints[i] < 1001 && now[i] < hitPoints[i];
                }
                hit |= game.levelScore > score;
                // Each frame is compared with the one before it.
                hitPoints = now;
            }
            // Level 1 may end into state 8 during the stretch; any other state fails.
            assertTrue("state " + game.state, game.state == 0 || game.state == 8);
            if (level > 1) {
                assertTrue("no enemy was hit in level " + level, hit);
            }
        }
    }

    /** Turns the gun one step toward a live enemy among these (left raises heroPose), if any. */
    private static void turnGunOnto(Handset handset, int[][] enemies) throws InterruptedException {
        GameScreen game = handset.game;
        int pose = poseOnTarget(enemies);
        if (pose >= 0 && pose != game.heroPose) {
            // Left raises heroPose, so the key follows the side the target pose lies on.
            int key = pose > game.heroPose ? Handset.LEFT : Handset.RIGHT;
            handset.hold(key);
            // Held for one frame only, so each call moves the pose by about one step.
            handset.frames(1);
            handset.release(key);
        }
    }

    /** A heroPose whose beam meets a live enemy, by paintEffects' rule on its aim class, or -1. */
    private static int poseOnTarget(int[][] enemies) {
        for (int[] enemy : enemies) {
            int aim = enemy[2];
            // Poses are tried from 0 up and the first match wins: aim 3 gives 5 (5 + 3 = 8), and
            // aim -15 gives 3 (-15 + 3 = -12).
            for (int pose = 0; enemy[5] == 1 && pose <= 8; pose++) {
                if (pose + aim == 8 || aim - pose == 8 || aim + pose == -12 || aim + pose == -30) {
                    return pose;
                }
            }
        }
        return -1;
    }

    private static int[] hitPoints(GameScreen game) {
        // Copies the [3] column so the next frame can be compared with it; a null table gives an
        // empty array.
        int[] hitPoints = new int[game.enemyStats == null ? 0 : game.enemyStats.length];
        for (int i = 0; i < hitPoints.length; i++) {
            hitPoints[i] = game.enemyStats[i][3];
        }
        return hitPoints;
    }

    /**
     * Level 1's targets stand still while no key is held. A grenade flies 38 px right on its arc
     * back to y 42, then 1 px right per 3 px down, so the hero throws from the rightmost target's
     * throwing spot.
     */
    private static void throwGrenadeAtATarget(Handset handset) throws InterruptedException {
        GameScreen game = handset.game;
        // Row 3 is taken as the rightmost target.
        int target = 3;
        moveTo(handset, throwingSpot(game.enemyStates[target]));
        handset.hold(Handset.FIRE);
        handset.frames(2);
        handset.release(Handset.FIRE);
        // 10 is the score of one target hit, counted from a level start of 0.
        handset.await("the grenade hitting the target", () -> game.levelScore == 10);
        // the target leaves its live state 1 for its explosion
        assertTrue(game.enemyStates[target][2] <= 0);
    }

    /** The hero's x in level 1 from which a grenade lands on the box (a target row: x, y). */
    static int throwingSpot(int[] box) {
        // Aims at a point 3 px into the box, and the integer division floors the drop share: a box
        // at (100, 60) gives 103 - 38 - 21 / 3 = 58.
        return box[0] + 3 - 38 - (box[1] + 3 - 42) / 3;
    }

    /** Walks the hero to about x with the arrow keys. */
    static void moveTo(Handset handset, int x) throws InterruptedException {
        GameScreen game = handset.game;
        if (game.playerX > x) {
            handset.hold(Handset.LEFT);
            // Stops once within 1 px of x or past it, so overshooting still ends the wait.
            handset.await("the hero at " + x, () -> game.playerX <= x + 1);
            handset.release(Handset.LEFT);
        } else if (game.playerX < x) {
            handset.hold(Handset.RIGHT);
            handset.await("the hero at " + x, () -> game.playerX >= x - 1);
            handset.release(Handset.RIGHT);
        }
    }
}
