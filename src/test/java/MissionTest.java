/*
 * Drives a GameScreen through a Handset to each way a mission ends, then checks the scores and the
 * state that fire on the results leads to. Each test starts its own handset in try-with-resources
 * and reaches play through the Handset helpers. landParachute wins level 1 by input alone;
 * beatBoss edits a boss's enemyStats row on the event thread instead of shooting; toResults waits
 * for the held mission message and presses fire to reach the results (state 1). From the results,
 * the next press leads to the next level's loading (state 4), the confirm screen (11) or the
 * congratulations page (5).
 */
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The ends of a mission: Mission Complete, Mission Failed, and the end of all missions. */
public class MissionTest {

    /**
     * Story level 1 won by play. The test expects bonusType 2 after the landing and a levelScore
     * of ten per hit plus 100. Fire on the results then loads level 2 with a new levelLogic and a
     * levelScore of zero.
     */
    @Test
    public void storyMissionCompleteShowsTheResultsAndLoadsTheNextLevel() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.toModeChoice(1);
            handset.fireAtPrompt();
            // Kept so the test can check later that level 2 built a new levelLogic object.
            LevelScreen first = game.levelLogic;
            landParachute(handset);

            handset.awaitState(8);
            assertEquals(2, game.bonusType);
            // Read after the landing because the grenade loop only checks the tally between
            // throws. For example, four hits give 10 * 4 + 100 = 140.
            int hits = game.hitTally;
            assertTrue("four hits release the parachute", hits >= 4);
            toResults(handset);
            // ten points a hit and the hundred of the landing, added once to the total
            assertEquals(10 * hits + 100, game.levelScore);
            // score started at zero, so after the first level it equals levelScore (140 in the
            // example above).
            assertEquals(game.levelScore, game.score);

            handset.press(Handset.FIRE);
            assertEquals(4, game.state);
            assertEquals(2, game.level);
            handset.fireAtPrompt();
            assertNotSame(first, game.levelLogic);
            assertEquals(0, game.levelScore);
            // level 2 plays: the hero walks on while right is held
            int x = game.playerX;
            handset.hold(Handset.RIGHT);
            handset.await("the hero walking", () -> game.playerX > x);
            handset.release(Handset.RIGHT);
            // Ten frames after the walk, state is still 0, so level 2 is still in play and has not
            // ended.
            handset.frames(10);
            assertEquals(0, game.state);
        }
    }

    /**
     * Action Mode level 3 is won by editing the boss's row. The test expects one kill worth 100.
     * Fire on the results then goes through state 4 with nextAction -2 to the confirm screen (11),
     * with level set back to 1 and a menuScreen built.
     */
    @Test
    public void actionMissionCompleteShowsTheResultsAndOffersTheSubmit() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.playActionLevel(3);
            // Shooting away the boss's 1000 hit points would take minutes
            beatBoss(handset, 0);
            assertEquals(2, game.bonusType);
            toResults(handset);
            // the boss is the one kill, worth 100 on this level
            assertEquals(1, game.hitTally);
            assertEquals(100, game.levelScore);
            assertEquals(100, game.score);

            handset.press(Handset.FIRE);
            assertEquals(4, game.state);
            // This is the same nextAction that a failed Action level shows in ScoreScreensTest on
            // its way to state 11.
            assertEquals(-2, game.nextAction);
            handset.awaitState(11);
            assertEquals(1, game.level);
            assertNotNull(game.menuScreen);
        }
    }

    /**
     * Story level 1 is lost by holding down through the whole dive, so the parachute is never
     * caught. The green window passes with bonusType 3, and fire on the results leads to the
     * confirm screen.
     */
    @Test
    public void storyMissionFailedLeadsToTheConfirmScreen() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.toModeChoice(1);
            handset.fireAtPrompt();
            // diving through level 1 without catching the parachute
            handset.hold(Handset.DOWN);
            handset.await("the green window passed", () -> game.bonusType == 3);
            handset.awaitState(8);
            handset.release(Handset.DOWN);
            toResults(handset);
            // With no hits and no landing, the level scores nothing.
            assertEquals(0, game.levelScore);

            // Unlike a Story win, fire on the failure's results goes straight to state 11, with no
            // loading state 4 between.
            handset.press(Handset.FIRE);
            assertEquals(11, game.state);
            assertEquals(1, game.level);
            assertNotNull(game.menuScreen);
        }
    }

    @Test
    public void completingLevel6InStoryModeShowsTheCongratulationsThenTheConfirmScreen() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.toMainMenu();
            // Playing levels 1 to 5 through first would take many minutes: the story run starts
            // at level 6, the level the mode choice loads.
            handset.onEventThread(() -> game.level = 6);
            // These are the same keys as in StartTest: Start Game, its story page, then down and
            // fire at the mode choice. They give nextAction 1, as toModeChoice(1) does.
            handset.press(Handset.FIRE);
            handset.press(Handset.FIRE);
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            assertEquals(1, game.nextAction);
            handset.fireAtPrompt();
            // The mode choice kept the level set above instead of going back to 1.
            assertEquals(6, game.level);
            // shooting away the helicopter's hit points would take minutes
            beatBoss(handset, 2);
            assertEquals(2, game.bonusType);
            toResults(handset);
            // the helicopter counts as a bonus kill, 1 X 20
            assertEquals(1, game.bonusCount);
            // One bonus kill times 20, and no other score, gives 20 for the level. Because score
            // started at zero, the total is also 20.
            assertEquals(20, game.levelScore);
            assertEquals(20, game.score);

            // Fire on the results moves level past 6 to 7 and sets nextAction -10. That leads to
            // state 5, the congratulations page, where the menu's mode field reads 6.
            handset.press(Handset.FIRE);
            assertEquals(7, game.level);
            assertEquals(-10, game.nextAction);
            handset.awaitState(5);
            assertEquals(6, field(game.menu, "mode"));
            // Left on the congratulations page goes on to the confirm screen.
            handset.press(Handset.LEFT);
            assertEquals(11, game.state);
        }
    }

    /**
     * Reads a private field by reflection. getDeclaredField searches only the owner's runtime
     * class and not its superclasses, so the field must be declared there, or the lookup throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Leaves the boss (enemyStats row n) as the shot that takes his last hit points does: [3]
     * spent, status [5] -2. His explosion then parks him at 1001 and scores him, and the level
     * ends ten updates later. Only a boss on screen (status 1) can be hit.
     */
    private static void beatBoss(Handset handset, int n) throws InterruptedException {
        GameScreen game = handset.game;
        // The test waits for status 1 first, because the javadoc says only an on-screen boss can
        // be hit.
        handset.await("the boss on screen", () -> game.enemyStats[n][5] == 1);
        // Both entries are written in the same event-thread task, as the killing shot leaves them.
        handset.onEventThread(() -> {
            game.enemyStats[n][3] = 0;
            game.enemyStats[n][5] = -2;
        });
        // The explosion and the ten updates that follow it end the level in state 8.
        handset.awaitState(8);
    }

    /** State 8 holds at step 14/15 until a key shows the results. */
    private static void toResults(Handset handset) throws InterruptedException {
        GameScreen game = handset.game;
        handset.await("the mission message held", () -> game.stateStep == 14);
        handset.press(Handset.FIRE);
        // State 1 is the results screen, where the callers read levelScore and score.
        assertEquals(1, game.state);
    }

    /**
     * Level 1 as a player plays it: four grenades on the boxes below release the parachute, the
     * hero catches it and opens it with fire while the marker is in the green (scrollOffset 100..119).
     */
    private static void landParachute(Handset handset) throws InterruptedException {
        GameScreen game = handset.game;
        // seven grenades for the four hits
        for (int grenade = 0; grenade < 7 && game.hitTally < 4; grenade++) {
            // aim at the rightmost box still standing
            int target = -1;
            // The loop picks the standing box (entry [2] is 1) with the largest [0]. For example,
            // with standing boxes at 40, 90 and 130, target becomes the one at 130.
            for (int i = 0; i < 4; i++) {
                if (game.enemyStates[i][2] == 1 && (target < 0 || game.enemyStates[i][0] > game.enemyStates[target][0])) {
                    target = i;
                }
            }
            int[] box = game.enemyStates[target];
            LevelsTest.moveTo(handset, LevelsTest.throwingSpot(box));
            // The tally is taken before the throw, so the wait below can see it change.
            int hits = game.hitTally;
            handset.hold(Handset.FIRE);
            // Fire is held until keyFlags drops to 0, which the test takes as the throw, and only
            // then released.
            handset.await("the grenade thrown", () -> game.keyFlags == 0);
            handset.release(Handset.FIRE);
            // The test allows up to 25 frames for a hit. A miss just uses up those frames, and the
            // outer loop throws again while fewer than four hits are scored.
            for (int i = 0; i < 25 && game.hitTally == hits; i++) {
                handset.frames(1);
            }
        }
        // After the hits, the hero stands at offsetX minus 8 and dives with down held until
        // parachuteCaught turns true.
        LevelsTest.moveTo(handset, game.offsetX - 8);
        handset.hold(Handset.DOWN);
        handset.await("the parachute caught", () -> game.parachuteCaught);
        handset.release(Handset.DOWN);
        // Fire is held only once scrollOffset is past 100, inside the 100..119 window. Opening the
        // parachute sets bonusType 2.
        handset.await("the green window", () -> game.scrollOffset > 100);
        handset.hold(Handset.FIRE);
        handset.await("the parachute opened", () -> game.bonusType == 2);
        handset.release(Handset.FIRE);
    }
}
