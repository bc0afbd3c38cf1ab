import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for a 176x208 display. Levels 1 to 6 are anonymous LevelScreen subclasses
 * that share these fields and reuse many of them for unrelated jobs (loopIndex, velocity,
 * scrollOffset, baseY, moveChoice, delayCounter). Each level's initializer must therefore set
 * every shared field it reads before the first frame.
 */
public final class GameScreen extends FullCanvas implements Runnable {

    public XiaoMIDlet midlet;
    public Thread gameThread;
    public boolean paused;
    int frameCount;
    int state;
    public Random random = new Random();
    int playerX;
    int playerY;
    /**
     * Key bits as used in this file: 4 is the fire request that level 1 consumes in checkInput,
     * and 0x40 and 0x80 change the scroll speed in level 1.
     */
    int heroFlags;
    int ammo;
    int frame;
    int spriteX;
    int score;
    byte bonusType;
    byte nextAction;
    /**
     * The fill calls use these sizes, but most drawing uses the literals 176 and 208 directly.
     * Changing these fields alone does not resize the game.
     */
    int screenWidth = 176;
    int height = 208;
    LevelScreen levelLogic;
    Image fontImage2;
    Image currentImage;
    int anchorX;
    int anchorY;
    int balloonFlag;
    int muzzleOffsetX;
    int muzzleOffsetY;
    int stepX;
    int stepY;
    int baseY;
    int mode;
    int frameIndex;
    int moveRate;
    int explodeFrame;
    Image[] heroImages;
    Image[] activeImages;
    Image[] heroImagesArmed;
    Image[] bombFrames;
    Image[] currentEnemyImages;
    Image[] explodeFrames;
    Image[] cloudImages;
    Image[] planeImages;
    Image[] rollImagesR;
    Image[] explosionImages;
    Image[] activeFlash;
    Image[] enemyImagesSet;
    Image[] bulletImages;
    Image groundTile;
    Image shadow;
    Image bulletImage;
    Image horizonImage;
    Image ammoIcon;
    Image gunBaseImage;
    Image ballooonImage;
    Image crosshair;
    int[][] enemyStats;
    int[][] bulletData;
    int[][] enemyStates;
    int[] activeIds;
    boolean bombDropped;
    boolean tooEarly;
    boolean aimReady;
    boolean landed;
    int jumpTick;
    int randomValue;
    int labelX;
    int labelY;
    int fireInterval;
    int timer;
    int enemyFrameIndex;
    int shakeY;
    int delayCounter;
    int moveChoice;
    int scrollOffset;
    int loopIndex;
    int velocity;
    int scrollSpeed;
    int groundY;
    int hitTally;
    int levelScore;
    int shakeX;
    int shellTicks;

    /**
     * Synchronized on this screen, so it cannot run alongside another synchronized method of this
     * object while levelLogic and the shared arrays are being replaced. Values other than 1 to 6
     * leave levelLogic as it was.
     */
    private synchronized void loadLevel(int lvl) {
        switch(lvl) {
        case 1:
            // Level 1 is a descent. Shots hit targets rising from below, and the fourth hit
            // releases the balloon. After touching it, the hero must press fire while scrollOffset
            // is 100..119, before the ground phase begins at 120.
            levelLogic = new LevelScreen(this) {

                int[][] cloudPos;
                int[][] shots;
                int shotCount;

                {
                    // shots rows: [0] x, [1] y, [2] live flag, [3] x step, [4] arc tick.
                    shots = new int[7][5];
                    cloudPos = new int[2][2];
                    // In this level enemyStates rows are targets: [0] x, [1] y, [2] state (1 live,
                    // 0 exploding, -1 landing frames, -2 done). activeIds holds each target's
                    // animation frame.
                    enemyStates = new int[4][3];
                    activeIds = new int[4];

                    activeImages = new Image[2];
                    cloudImages = new Image[2];
                    heroImagesArmed = new Image[2];

                    groundTile = loadImage("/l1/water.png");
                    cloudImages[0] = loadImage("/l1/yun1.png");
                    cloudImages[1] = loadImage("/l1/yun2.png");
                    ammoIcon = loadImage("/l1/box.png");
                    ballooonImage = loadImage("/l1/ballute.png");
                    bulletImage = loadImage("/l1/mine.png");
                    activeImages[0] = loadImage("/l1/xx.png");
                    activeImages[1] = loadImage("/l1/xxf.png");

                    gunBaseImage = loadImage("/l1/halfballute.png");
                    horizonImage = loadImage("/l1/bailout.png");
                    explosionImages = new Image[4];

                    for(loopIndex = 0; loopIndex < explosionImages.length; loopIndex++) {
                        explosionImages[loopIndex] = loadImage("/l1/exp" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < heroImagesArmed.length; loopIndex++) {
                        heroImagesArmed[loopIndex] = loadImage("/l1/waterf" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < cloudPos.length; loopIndex++) {
                        // The two clouds start at or below the bottom edge: cloud 0 at (51, 208)
                        // and cloud 1 at (129, 224), from 26 * (3i + 1) + 25 and 208 + 16i. They
                        // then rise.
                        cloudPos[loopIndex][0] = 26 * (3 * loopIndex + 1) + 25;
                        cloudPos[loopIndex][1] = 208 + loopIndex * 16;
                    }
                    for(loopIndex = 0; loopIndex < shots.length; loopIndex++) {
                        shots[loopIndex][2] = 0;
                    }

                    for(loopIndex = 0; loopIndex < enemyStates.length; loopIndex++) {
                        // leading decimal digit of a random number
                        int digit = Math.abs(random.nextInt()) / 10;
                        // Divides by 10 until one digit is left, so digit is 0..9. For example
                        // 482913 becomes 48291 before the loop, then 4829, 482, 48 and finally 4.
                        while(digit > 9)
                            digit /= 10;
                        // With digit 0..9, target i gets x = 30(i + 1) + 3 * digit, so 30..57 for
                        // the first target and 120..147 for the fourth, and y = 140 + 4 * digit,
                        // which is 140..176.
                        enemyStates[loopIndex][0] = 3 * digit + (loopIndex + 1) * 30;
                        enemyStates[loopIndex][1] = 4 * digit + 140;
                        enemyStates[loopIndex][2] = 1;
                    }

                    // The hero starts centered at x 88 (176 / 2). velocity 10 and timer 1 seed the
                    // fall formula used by paintLevel case 1.
                    playerX = 88;
                    playerY = 45;
                    timer = 1;
                    // Here ammo = 1 only marks that the landing frames have not been drawn yet.
                    // Case 1 of paintLevel clears it after drawing them.
                    ammo = 1;
                    velocity = 10;
                    landed = false;
                    shotCount = 0;

                    balloonFlag = 0;
                    anchorY = 0;
                    anchorX = 0;
                    baseY = 0;
                    moveChoice = 0;
                    // loopIndex still holds the last loop's bound at this point. paintLevel uses
                    // it as the ground-rise counter, so it must start at 0.
                    loopIndex = 0;
                    frameIndex = 0;
                    moveRate = 0;
                }

                private void updateTargets() {
                    for(int i = 0; i < enemyStates.length; i++) {
                        // Until scrollOffset passes 120, targets scroll with the fall: 0x40 lifts
                        // them 2 px, 0x80 lowers them 1 px, and with neither held they stay still.
                        // After that they sink 3 px a frame to y 190, then change to state -1. A
                        // target already at -2 is left alone so it does not animate twice.
                        if(scrollOffset <= 120) {
                            if((heroFlags & 0x40) != 0) {
                                enemyStates[i][1] -= 2;
                            } else if((heroFlags & 0x80) != 0) {
                                enemyStates[i][1]++;
                            }
                        } else {
                            if(enemyStates[i][1] < 190)
                                enemyStates[i][1] += 3;
                            else if(enemyStates[i][2] != -2)
                                enemyStates[i][2] = -1;
                        }
                        // This shot loop sits inside the loop over targets, so each live shot is
                        // stepped once per target on every update. With four targets a shot takes
                        // four steps per frame, and it is tested against target i right after the
                        // step made for that target.
                        for(int j = 0; j < shots.length; j++) {
                            if(shots[j][2] != 0) {
                                // The test reads the tick before the increment. A shot starts at
                                // -10, so it rises 3 px on the ten steps whose new tick is -9..0.
                                // It then falls 3 px on the nine steps with new tick 1..9, and
                                // after that it only falls while the tick keeps counting up.
                                if(shots[j][4]++ <= 8) {
                                    shots[j][0] += shots[j][3];
                                    if(shots[j][4] <= 0)
                                        shots[j][1] -= 3;
                                    else
                                        shots[j][1] += 3;
                                } else {
                                    shots[j][1] += 3;
                                }
                                // This is on top of the per-step delta in [3], which fireShot sets
                                // to 1. A shot therefore moves 2 px right per step during the arc
                                // and 1 px per step after it.
                                shots[j][0]++;

                                switch(enemyStates[i][2]) {
                                case 1:
                                    // The target box is 10x10 and the shot box 4x4. Only live
                                    // targets (state 1) can be hit, and a hit switches the shot
                                    // off.
                                    if(rectsOverlap(enemyStates[i][0], enemyStates[i][1], 10, 10, shots[j][0], shots[j][1], 4, 4)) {
                                        levelScore += 10;
                                        hitTally++;
                                        // In this level baseY counts hits. From the fourth hit on,
                                        // every hit re-anchors the balloon 5 px right of and 10 px
                                        // below the target just hit.
                                        baseY++;
                                        if(baseY >= 4) {
                                            anchorX = enemyStates[i][0] + 5;
                                            anchorY = enemyStates[i][1] + 10;
                                            balloonFlag = 1;
                                        }
                                        shots[j][2] = 0;
                                        enemyStates[i][2] = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Touching the balloon (hero box 20x20 against balloon box 5x5) hides it and
                    // sets landed, which moves paintLevel into the deploy-window phase.
                    if(balloonFlag == 1 && rectsOverlap(playerX, playerY, 20, 20, anchorX, anchorY, 5, 5)) {
                        balloonFlag = 0;
                        landed = true;
                    }
                }

                private void updateClouds() {
                    for(int i = 0; i < cloudPos.length; i++) {
                        if(cloudPos[i][1] < 0) {
                            // The remainder keeps the sign of nextInt(), so the new x is anywhere
                            // from -207 to 207. The cloud comes back just below the bottom edge at
                            // y 210.
                            cloudPos[i][0] = random.nextInt() % 208;
                            cloudPos[i][1] = 210;
                        } else {
                            // Clouds rise 8 px with 0x40, 4 px with 0x80 and 2 px otherwise.
                            // update stops calling this once scrollOffset passes 120.
                            if((heroFlags & 0x40) != 0) {
                                cloudPos[i][1] = cloudPos[i][1] - 8;
                            } else if((heroFlags & 0x80) != 0) {
                                cloudPos[i][1] -= 4;
                            } else {
                                cloudPos[i][1] -= 2;
                            }
                        }
                    }
                }

                private void fireShot() {
                    // shotCount never decreases in this level, so the whole descent has 7 shots
                    // and the HUD shows 7 - shotCount. Each shot starts at the hero's position
                    // with x step 1 and arc tick -10.
                    if(shotCount < 7) {
                        shots[shotCount][0] = playerX;
                        shots[shotCount][1] = playerY;
                        shots[shotCount][2] = 1;
                        shots[shotCount][3] = 1;
                        shots[shotCount][4] = -10;
                        shotCount++;
                    }
                }

                private void updateDifficulty() {
                    // Here 0x80 slows the scroll and 0x40 speeds it up. When both bits are set,
                    // 0x80 wins in this method, while updateTargets, updateClouds and paintLevel
                    // test 0x40 first.
                    if((heroFlags & 0x80) != 0) {
                        moveRate = 5;
                    } else if((heroFlags & 0x40) != 0) {
                        moveRate = 2;
                    } else
                        moveRate = 3;
                    // The old value is tested, so scrollOffset grows by one every moveRate frames:
                    // 5 frames per step with 0x80 held, 2 with 0x40, 3 otherwise. It stops at 140,
                    // beyond the 135 that paintLevel checks for.
                    if((frameIndex++ % moveRate) == 0) {
                        if(scrollOffset < 140)
                            scrollOffset++;
                    }
                }

                private void drawHud(Graphics g) {
                    // Shows the remaining shots, then draws the box icon with the mine image over
                    // it.
                    TextRenderer.drawText(g, (7 - shotCount) + "x", 152, 2, fontImage2);
                    g.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bulletImage, 164, 4, Graphics.TOP | Graphics.LEFT);
                }

                public final void paintLevel(Graphics g) {
                    g.setColor(255);
                    g.fillRect(0, 0, screenWidth, height);

                    g.drawImage(cloudImages[0], cloudPos[0][0], cloudPos[0][1], Graphics.TOP | Graphics.LEFT);

                    for(int i = 0; i < enemyStates.length; i++) {
                        switch(enemyStates[i][2]) {
                        case 1:
                            g.drawImage(ammoIcon, enemyStates[i][0], enemyStates[i][1], Graphics.TOP | Graphics.LEFT);
                            break;
                        case 0:
                            // State 0 plays the four explosion frames, then parks the target as
                            // -2.
                            if(activeIds[i] <= 3) {
                                g.drawImage(explosionImages[activeIds[i]], enemyStates[i][0], enemyStates[i][1], Graphics.TOP | Graphics.LEFT);
                                activeIds[i]++;
                            } else {
                                enemyStates[i][2] = -2;
                            }
                            break;
                        case -1:
                            // State -1 plays the two heroImagesArmed frames at y 179, then moves
                            // the target to y 220, below the 208 px screen, and parks it as -2.
                            if(activeIds[i] <= 1) {
                                g.drawImage(heroImagesArmed[activeIds[i]], enemyStates[i][0], 179, Graphics.TOP | Graphics.LEFT);
                                activeIds[i]++;
                            } else {
                                enemyStates[i][1] = 220;
                                enemyStates[i][2] = -2;
                            }
                            break;
                        }
                    }

                    // The balloon follows the key bits only while scrollOffset is under 120. After
                    // that it sinks 5 px per frame.
                    if(baseY >= 4 && balloonFlag == 1) {
                        if(scrollOffset < 120) {
                            if((heroFlags & 0x80) != 0) {
                                anchorY++;
                            } else if((heroFlags & 0x40) != 0) {
                                anchorY -= 2;
                            }
                        } else {
                            anchorY += 5;
                        }
                        g.drawImage(ballooonImage, anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
                    }

                    for(int i = 0; i < shots.length; i++) {
                        if(shots[i][2] != 0) {
                            g.drawImage(bulletImage, shots[i][0], shots[i][1], Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    g.setColor(0xebbc2e);
                    g.fillRect(10, 30, 5, 100);
                    g.setColor(0xff00);
                    g.fillRect(10, 130, 5, 20);
                    g.setColor(0xdd0000);
                    g.fillRect(10, 150, 5, 20);
                    // Draws a 5 px triangle marker on the bar at y = 30 + scrollOffset. The bar is
                    // yellow from 30 to 129, green from 130 to 149 and red from 150 to 169.
                    // scrollOffset 100..119 puts the marker in the green band, the same range that
                    // opens the deploy window below.
                    for(int i = 0; i < 5; i++) {
                        g.setColor(46, 46, 46);
                        g.drawLine(13 + i, 30 - i + scrollOffset, 13 + i, 30 + i + scrollOffset);
                    }

                    switch(moveChoice) {
                    default:
                        spriteX = 0;
                        if(bombDropped) {
                            while(spriteX++ <= 10) {
                                g.drawImage(activeImages[1], playerX, playerY,
                                            Graphics.TOP | Graphics.LEFT);
                            }
                            bombDropped = false;
                        } else
                            g.drawImage(activeImages[0], playerX, playerY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        if(playerY < 189) {
                            // The fall step comes from a difference of squares. With velocity 10
                            // and timer 1 the next value is 11 and the step is (121 - 100) / 2 =
                            // 10 px. The next frame gives (144 - 121) / 2 = 11 px, so each frame
                            // falls about 1 px more than the last.
                            int next = velocity + timer;
                            int dist = (next * next - velocity * velocity) / 2;
                            velocity = next;
                            playerY += dist;
                            g.drawImage(activeImages[0], playerX, playerY, Graphics.TOP | Graphics.LEFT);

                        } else {
                            switch(ammo) {
                            case 1:
                                spriteX = 0;
                                frame = 0;
                                while(spriteX++ <= 5) {
                                    frame = spriteX / 4;
                                    g.drawImage(heroImagesArmed[frame], playerX, 179,
                                                Graphics.TOP | Graphics.LEFT);
                                }
                                ammo = 0;
                                break;

                            }
                        }

                        frameCount++;

                        // frameCount counts only frames spent in this branch. The level ends on
                        // the frame it reaches 30: levelScore is added to score and state becomes
                        // 8.
                        switch(frameCount) {
                        case 30:
                            score += levelScore;
                            state = 8;
                            gunBaseImage = loadImage("/g2.png");
                            ballooonImage = loadImage("/g1.png");
                            stopMusic();
                            break;
                        }
                        break;
                    case 2:
                        while(delayCounter++ <= 20) {
                            g.drawImage(gunBaseImage, playerX + 7, playerY - 2, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(activeImages[0], playerX, playerY, Graphics.TOP | Graphics.LEFT);
                        }
                        g.drawImage(horizonImage, playerX, playerY, Graphics.TOP | Graphics.LEFT);

                        // scrollOffset only rises one step at a time, so it passes through 135. On
                        // every paint while it reads 135, 100 is added to levelScore, levelScore
                        // is added to score, and state becomes 8.
                        switch(scrollOffset) {
                        case 135:
                            levelScore += 100;
                            score += levelScore;
                            state = 8;
                            ballooonImage = loadImage("/g1.png");
                            stopMusic();
                            break;
                        }

                        break;
                    case 3:
                        if(!tooEarly) {
                            g.setColor(267526877);
                            g.drawString("Too Early", 60, 30 + scrollOffset, Graphics.TOP | Graphics.RIGHT);
                        }
                        g.drawImage(ballooonImage, playerX + 10, playerY - 2, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(activeImages[0], playerX, playerY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    g.drawImage(cloudImages[1], cloudPos[1][0], cloudPos[1][1], Graphics.TOP | Graphics.LEFT);

                    if(scrollOffset >= 120) {
                        if((heroFlags & 0x40) != 0)
                            spriteX = 3;
                        else if((heroFlags & 0x80) != 0)
                            spriteX = 1;
                        else
                            spriteX = 2;

                        // Here loopIndex is the ground's rise, not a loop counter. It grows by 3,
                        // 2 or 1 per frame, following the same key bits, and the ground row stops
                        // at y 189 (208 - 19) once it passes 19. Nine 20 px tiles cover the 176 px
                        // width.
                        loopIndex += spriteX;
                        if(loopIndex <= 19) {
                            for(int i = 0; i < 9; i++)
                                g.drawImage(groundTile, i * 20, 208 - loopIndex, Graphics.TOP | Graphics.LEFT);
                        } else {
                            for(int i = 0; i < 9; i++)
                                g.drawImage(groundTile, i * 20, 189, Graphics.TOP | Graphics.LEFT);
                        }
                        // bonusType 2 means the window was hit in time, and the hero then sinks
                        // only 1 px per frame. Otherwise bonusType becomes 3 and moveChoice 1 adds
                        // 2 px per ground-rise step on top of the accelerating fall of case 1.
                        if(bonusType != 2) {
                            bonusType = 3;
                            moveChoice = 1;
                            playerY += 2 * spriteX;
                        } else
                            playerY++;
                    } else {
                        if(landed) {
                            moveChoice = 3;
                            // With landed set, scrollOffset below 100 leaves tooEarly false, and
                            // case 3 then draws the "Too Early" text. From 100 to 119 tooEarly is
                            // true, and a fire press (aimReady, set in checkInput) switches to
                            // moveChoice 2 and records bonusType 2.
                            if(scrollOffset < 100) {
                                tooEarly = false;
                            } else if(scrollOffset >= 100 && scrollOffset < 120) {
                                tooEarly = true;
                                if(aimReady) {
                                    moveChoice = 2;
                                    bonusType = 2;
                                }
                            }
                        }
                    }
                    drawScore(g);
                    drawHud(g);
                }

                final void update() {
                    // Key movement runs first, then the scroll counter, targets, input and clouds.
                    // Clouds stop once scrollOffset passes 120, while targets keep their own
                    // sinking in updateTargets.
                    moveByKey(heroFlags);
                    updateDifficulty();
                    updateTargets();
                    checkInput();
                    if(scrollOffset <= 120) {
                        updateClouds();
                    }
                }

                private void checkInput() {
                    if((heroFlags & 4) != 0) {
                        // Before landing, a press fires a shot (while any of the 7 remain) and
                        // flags the firing sprite. After landing, a press counts only once
                        // tooEarly is true, so a press before the window is used up and has no
                        // effect.
                        if(!landed) {
                            fireShot();
                            bombDropped = true;
                        } else if(tooEarly) {
                            aimReady = true;
                        }
                        // Clearing bit 4 makes one press produce one action, however many frames
                        // the key is held.
                        heroFlags &= ~4;
                    }
                }


            };
            return;
        case 2:
            levelLogic = new LevelScreen(this) {

                Image[] elxImages;
                Image[] jzImages;
                Image[] playerImages;
                int shotTick;
                int stageTick;
                int lane;
                int stage;
                int introX;
                int bgScroll;

                {
                    heroImagesArmed = new Image[9];
                    elxImages = new Image[4];
                    rollImagesR = new Image[3];
                    planeImages = new Image[3];

                    bombFrames = new Image[9];
                    cloudImages = new Image[4];
                    jzImages = new Image[6];

                    enemyStats = new int[8][9];
                    activeIds = new int[4];
                    activeIds[0] = 0;
                    activeIds[1] = 1;
                    activeIds[2] = 2;
                    activeIds[3] = 3;

                    // stage must be set before the setupEnemy loop further down, because
                    // setupEnemy reads it when placing row 4.
                    stage = 0;

                    bulletData = new int[4][4];
                    enemyStates = new int[5][3];
                    enemyImagesSet = new Image[16];
                    loadImages();

                    crosshair = loadImage("/l2/zqx.png");
                    ballooonImage = loadImage("/l2/level_bg/bg.png");
                    groundTile = loadImage("/l2/level_bg/bgt.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    horizonImage = loadImage("/l2/enemy/stand.png");

                    ammoIcon = loadImage("/l1/box.png");

                    playerImages = new Image[4];
                    for(loopIndex = 0; loopIndex < playerImages.length; loopIndex++) {
                        playerImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
                    }

                    // Only slots 0 and 8..15 are loaded, matching the facing values stored in
                    // enemyStats[...][2]. Slots 1 to 7 stay null, and MIDP's drawImage throws on a
                    // null image, so no enemy drawn from this set may carry a facing of 1 to 7.
                    for(loopIndex = 0; loopIndex < enemyImagesSet.length; loopIndex++) {
                        switch(loopIndex) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            break;
                        default:
                            enemyImagesSet[loopIndex] = loadImage("/l2/enemy/ea" + loopIndex + ".png");
                            break;
                        }
                    }

                    for(loopIndex = 0; loopIndex < rollImagesR.length; loopIndex++) {
                        rollImagesR[loopIndex] = loadImage("/l2/xx/rlr" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < planeImages.length; loopIndex++) {
                        planeImages[loopIndex] = loadImage("/l2/xx/rll" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < bombFrames.length; loopIndex++) {
                        loadEnemyImage(loopIndex);
                    }

                    for(loopIndex = 0; loopIndex < heroImagesArmed.length; loopIndex++) {
                        heroImagesArmed[loopIndex] = loadImage("/l2/xx/p" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < enemyStats.length; loopIndex++) {
                        setupEnemy(loopIndex);
                    }

                    for(loopIndex = 0; loopIndex < enemyStates.length; loopIndex++) {
                        placeTarget(loopIndex);
                    }

                    for(loopIndex = 0; loopIndex < elxImages.length; loopIndex++) {
                        elxImages[loopIndex] = loadImage("/l2/enemy/elx" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < cloudImages.length; loopIndex++) {
                        cloudImages[loopIndex] = loadImage("/l2/w" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < jzImages.length; loopIndex++) {
                        jzImages[loopIndex] = loadImage("/l2/level_bg/jz" + loopIndex + ".png");
                    }

                    landed = false;
                    bombDropped = false;
                    bgScroll = 0;
                    timer = 0;
                    baseY = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    scrollOffset = 0;
                    delayCounter = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    anchorY = 0;
                    anchorX = 0;
                    stageTick = 0;
                    lane = 0;
                    mode = 1;
                    fireInterval = 6;

                    // groundY must be set before resetHero, which copies it into playerY: 208 - 40
                    // = 168.
                    groundY = 208 - 40;
                    introX = 180;
                    resetHero();
                }

                private void resetHero() {
                    playerX = 50;
                    playerY = groundY;
                    updateMeter();
                }

                // In this level enemyStates rows are supply drops: x 200, [1] the drop kind (2 to
                // 5 by row), [2] = 1 for live. lane picks which row drawProjectile and
                // updateProjectile handle.
                private void placeTarget(int idx) {
                    enemyStates[idx][2] = 1;
                    enemyStates[idx][0] = 200;
                    switch(idx) {
                    case 0:
                        enemyStates[idx][1] = 2;
                        break;
                    case 1:
                        enemyStates[idx][1] = 3;
                        break;
                    case 2:
                        enemyStates[idx][1] = 4;
                        break;
                    case 3:
                        enemyStates[idx][1] = 5;
                        break;
                    }
                }

                private void loadEnemyImage(int i) {
                    switch(i) {
                    case 0:
                    case 8:
                        bombFrames[i] = loadImage("/l2/enemy/emyP" + i + ".png");
                        break;
                    }
                }

                private void setupEnemy(int i) {
                    // Columns as used here: [0] x, [1] y, [2] facing or aim frame (0 or 8..15),
                    // [3] 20 or 35, [4] frame index (-1 for stands), [5] visibility, [6] fire
                    // counter, [7] movement kind, [8] fire kind (2 shoots at the hero).
                    enemyStats[i][3] = 20;
                    enemyStats[i][4] = 0;
                    enemyStats[i][8] = 1;
                    switch(i) {
                    case 0:
                        enemyStats[i][0] = -60;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 0;
                        enemyStats[i][7] = 1;
                        enemyStats[i][8] = 2;
                        break;
                    case 1:
                        enemyStats[i][0] = 180;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 8;
                        enemyStats[i][7] = 2;
                        enemyStats[i][6] = 0;
                        break;
                    case 2:
                        enemyStats[i][0] = -25;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 0;
                        enemyStats[i][7] = 1;
                        break;
                    case 3:
                        enemyStats[i][0] = 180;
                        enemyStats[i][1] = 208 - 113;
                        enemyStats[i][2] = 9;
                        enemyStats[i][3] = 35;
                        enemyStats[i][4] = -1;

                        enemyStats[i][7] = -1;
                        break;
                    case 4:
                        // These defaults (x 256, y 95, facing 10) hold for any stage with no case
                        // below. That includes the first call from the initializer, where stage is
                        // 0.
                        enemyStats[i][0] = 256;
                        enemyStats[i][1] = 208 - 113;
                        enemyStats[i][2] = 10;
                        // position depends on the current stretch of the street
                        switch(stage) {
                        case 8:
                            enemyStats[i][0] = 260;
                            enemyStats[i][2] = 9;
                            enemyStats[i][1] = 92 + 24;
                            break;
                        case 6:
                            enemyStats[i][0] = 200;
                            enemyStats[i][1] = 143 - 78;
                            enemyStats[i][2] = 10;
                            break;
                        case 5:
                            enemyStats[i][0] = 250;
                            enemyStats[i][1] = 92 + 28;
                            enemyStats[i][2] = 9;
                            break;
                        case 4:
                            enemyStats[i][1] = 125 - 5;
                            enemyStats[i][2] = 9;
                            enemyStats[i][0] = 212;
                            break;
                        case 1:
                            enemyStats[i][0] = 280;
                            break;
                        case 7:
                            enemyStats[i][0] = 250;
                            break;
                        case 3:
                            enemyStats[i][1] = 92 + 28;
                            enemyStats[i][2] = 9;
                            break;
                        }
                        enemyStats[i][3] = 35;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -1;
                        break;
                    case 5:
                        enemyStats[i][0] = 180;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 8;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -2;
                        enemyStats[i][8] = 2;
                        break;
                    case 6:
                        enemyStats[i][0] = 180;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 8;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -2;
                        break;
                    case 7:
                        enemyStats[i][0] = 180;
                        enemyStats[i][1] = 208 - 60;
                        enemyStats[i][2] = 8;
                        enemyStats[i][7] = -2;
                        break;
                    }
                    // [5] = -1 keeps every enemy waiting off screen until updateEnemy sees it
                    // enter the view.
                    enemyStats[i][5] = -1;
                }



                public final void paintLevel(Graphics g) {

                    g.setColor(0x65ccff);
                    g.fillRect(0, 0, 176, 56);

                    drawSky(g);

                    // The test reads stageTick before the increment, so a stretch lasts 271
                    // frames. drawStage runs after this line and sees stageTick == 270 only on the
                    // last frame of a stretch; it uses that frame to set up the next stretch.
                    if(stageTick++ >= 270) {
                        stage++;
                        stageTick = 0;
                    }

                    drawStage(g);

                    // In these levels ammo acts as the hero's remaining strength: enemy hits
                    // subtract from it. While it is positive the hero is drawn; otherwise
                    // onTimerTick runs instead.
                    if(ammo > 0) {
                        paintWorld(g);
                    } else {
                        onTimerTick();
                    }

                    // Stage 10 follows the ten stretches. The hero walks off 6 px per frame, and
                    // the level ends on the tenth frame with bonusType 2 and state 8.
                    switch(stage) {
                    case 10:
                        playerX += 6;
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            ballooonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    default:
                        drawEnemies(g);
                        drawProjectile(g, enemyStates, lane, 158, ammoIcon);
                        drawEnemyFrame(g, lane, playerImages);
                        break;
                    }

                    drawScore(g);
                    drawPowerMeter(g);
                    switch(mode) {
                    case 2:
                        paintHud(g, labelX, labelY);
                        break;
                    case 3:
                        drawShell(g);
                        break;
                    case 4:
                    case 5:
                        drawWeaponIcon(g);
                        break;
                    }
                }

                final void update() {
                    handleKey(heroFlags);
                    updateProjectile(enemyStates, lane, 158);
                    scrollIntro();
                }

                private void drawSky(Graphics g) {
                    // velocity serves as the loop counter here. Eight ballooonImage tiles 22 px
                    // apart cover the 176 px width at y 168.
                    for(velocity = 0; velocity < 8; velocity++) {
                        g.drawImage(ballooonImage, velocity * 22, 168, Graphics.TOP | Graphics.LEFT);
                        //绘制地面
                    }
                    // Two copies of groundTile scroll left 1 px per frame. Once the first has
                    // moved 43 px, a second copy enters at x 176, and scrollOffset counts its
                    // progress. At bgScroll -219 (43 + 176) the second copy has reached x 0 and
                    // both reset, so the strip wraps at the same spot. In this level scrollOffset
                    // serves only as this counter.
                    g.drawImage(groundTile, bgScroll--, 56, Graphics.TOP | Graphics.LEFT);
                    if(bgScroll <= -43) {
                        g.drawImage(groundTile, 176 - scrollOffset++, 56,
                                    Graphics.TOP | Graphics.LEFT);
                    }
                    if(bgScroll <= -219) {
                        bgScroll = 0;
                        scrollOffset = 0;
                    }
                }

                private void paintWorld(Graphics g) {
                    paintIdle(g);
                    paintPlayer(g);
                }

                // Each stretch draws its own buildings relative to introX, which falls 1 px per
                // update from 180. On its last frame a stretch also sets which enemy rows are
                // drawn next and which drop lane is armed.
                private void drawStage(Graphics g) {
                    switch(stage) {
                    case 0:
                        switch(stageTick) {
                        case 270:
                            activeIds[2] = 3;
                            activeIds[3] = 4;

                            lane = 0;
                            placeTarget(1);
                            break;
                        }
                        g.drawImage(jzImages[0], introX + 76, 132, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 6;
                            lane = 1;
                            placeTarget(0);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[3], introX + 76, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 0;
                            lane = 2;
                            placeTarget(2);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[3], introX + 90, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 6;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(jzImages[2], introX, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 2;
                            lane = 2;
                            placeTarget(2);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[1], introX + 76, 139, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 0;
                            lane = 0;
                            placeTarget(0);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[4], introX - 4, 65, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[1], introX + 32, 139, Graphics.TOP | Graphics.LEFT);

                        break;
                    case 6:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 2;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[5], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[1], introX + 60, 139, Graphics.TOP | Graphics.LEFT);

                        g.drawImage(jzImages[4], introX - 2 + 60, 91, Graphics.TOP | Graphics.LEFT);

                        break;
                    case 7:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 0;
                            activeIds[1] = 2;
                            lane = 2;
                            placeTarget(2);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[1], introX - 3, 83, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 5;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[3], introX + 65, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[4], introX - 4 + 65, 65, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 9:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 1;
                            break;
                        }
                        g.drawImage(jzImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(jzImages[0], introX + 76, 132, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    // On the last frame of every stretch the buildings restart at x 180 and stands
                    // 3 and 4 are set up again. stage has not been advanced yet, so setupEnemy's
                    // switch on stage places stand 4 for the stretch that follows.
                    switch(stageTick) {
                    case 270:
                        introX = 180;
                        setupEnemy(3);
                        setupEnemy(4);
                        break;
                    }
                }

                private void scrollIntro() {
                    introX--;
                }

                private void drawShell(Graphics g) {
                    // bulletData[0] is the hero's thrown shell: [0] x, [1] y, [2] state, [3]
                    // direction. State 0 or 1 means no shell is in flight, so one is thrown at
                    // once from 7 px left of playerX and 21 px above playerY. Because leaving the
                    // screen sets state 1, shells follow one another in this mode.
                    switch(bulletData[0][2]) {
                    case 0:
                    case 1:
                        launchShell(playerX, playerY - 19);
                        explodeFrame = 0;
                        break;
                    }
                    // The first three frames show the throw animation for the shell's direction.
                    // After that, frame 0 of the same set is held at playerX - 8.
                    if(explodeFrame <= 2) {
                        animateShell();
                        g.drawImage(explodeFrames[explodeFrame], labelX, labelY, Graphics.TOP | Graphics.LEFT);
                        explodeFrame++;
                    } else {
                        g.drawImage(explodeFrames[0], playerX - 8, labelY, Graphics.TOP | Graphics.LEFT);
                    }

                    moveShell();
                    switch(bulletData[0][2]) {
                    case -2:
                        playShotAnim(g, 0, bulletData[0][0], bulletData[0][1]);
                        break;
                    case -1:
                        g.drawImage(bulletImage, bulletData[0][0], bulletData[0][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    TextRenderer.drawText(g, "W:", 155, 2, fontImage2);
                    g.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bulletImage, 164, 4, Graphics.TOP | Graphics.LEFT);
                }

                private void launchShell(int heroX, int heroY) {
                    bulletData[0][0] = heroX - 7;
                    bulletData[0][1] = heroY - 2;
                    // The direction is copied from moveRate at launch. Only 0 (+4 px per frame)
                    // and 8 (-4 px) move the shell sideways in moveShell.
                    bulletData[0][3] = moveRate;

                    bulletData[0][2] = -1;
                    fallTick = -3;
                    fallVelocity = 0;
                }

                int fallTick;
                int fallVelocity;
                private void animateShell() {
                    switch(bulletData[0][3]) {
                    case 0:
                        explodeFrames = rollImagesR;
                        switch(explodeFrame) {
                        case 0:
                            labelX = playerX - 8;
                            break;
                        case 1:
                            labelX = playerX - 4;
                            break;
                        case 2:
                            labelX = playerX - 2;
                            break;
                        }
                        break;
                    case 8:
                        explodeFrames = planeImages;

                        switch(explodeFrame) {
                        case 0:
                            labelX = playerX - 8;
                            break;
                        case 2:
                            labelX = playerX - 6;
                            break;
                        case 1:
                            labelX = playerX - 8;
                            break;
                        }

                        break;
                    }
                }

                private void moveShell() {
                    switch(bulletData[0][3]) {
                    case 0:
                        bulletData[0][0] += 4;
                        break;
                    case 8:
                        bulletData[0][0] -= 4;
                        break;
                    }

                    applyFall(0);

                    // Outside the 0..176 range the shell is marked 1, which drawShell treats as a
                    // request to throw the next one.
                    if(bulletData[0][0] > 176 || bulletData[0][0] < 0) {
                        bulletData[0][2] = 1;
                    }
                    // Each frame that ends with the shell off screen or colliding counts toward
                    // shellTicks. At 15 the weapon runs out, and the hero returns to mode 1 with
                    // fireInterval 6.
                    if(bulletData[0][2] == 1 || checkCollision()) {
                        fallTick = -3;
                        fallVelocity = 0;
                        shellTicks++;
                    }
                    if(shellTicks >= 15) {
                        mode = 1;
                        bulletData[0][2] = 0;
                        fireInterval = 6;
                        shellTicks = 0;
                    }
                }

                // Integer arc. launchShell sets fallTick to -3, and each frame the speed changes
                // by (t*t - p*p) / 2, truncated toward zero: -2, -1, 0, 0, +1, +2, +3, and so on.
                // The shell therefore moves 2, 3, 3, 3 and 2 px up, pauses, then falls faster each
                // frame until it is held at y 164.
                private void applyFall(int i) {
                    int p = fallTick;
                    fallTick++;
                    fallVelocity += (fallTick * fallTick - p * p) / 2;
                    bulletData[i][1] += fallVelocity;

                    if(bulletData[i][1] >= 164)
                        bulletData[i][1] = 164;
                }

                private void drawEnemies(Graphics g) {
                    // activeIds chooses which four of the eight enemyStats rows are updated and
                    // drawn in the current stretch. Rows not listed neither move nor fire.
                    for(loopIndex = 0; loopIndex < activeIds.length; loopIndex++) {
                        drawEnemy(g, activeIds[loopIndex]);
                    }
                }

                private void drawEnemy(Graphics g, int i) {
                    updateEnemy(i);
                    switch(enemyStats[i][5]) {
                    case 1:
                        switch(enemyStats[i][7]) {
                        case -1:
                        case -2:
                            currentImage = horizonImage;
                            baseY = 0;
                            break;
                        default:
                            advanceFrame(i);
                            switch(enemyStats[i][7]) {
                            case 2:
                                currentImage = elxImages[enemyStats[i][4]];
                                switch(enemyStats[i][2]) {
                                case 0:
                                    anchorX -= 4;
                                    break;
                                case 8:
                                    anchorX -= 5;
                                    break;
                                }
                                break;
                            case 1:
                                currentImage = activeFlash[enemyStats[i][4]];
                                break;
                            }
                            break;
                        }
                        // baseY serves as the body's x offset here. Stands draw the stand image
                        // with no offset.
                        g.drawImage(currentImage, enemyStats[i][0] + baseY, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                        currentEnemyImages = enemyImagesSet;
                        setupState(enemyStats[i][2], enemyStats[i][8], i);
                        g.drawImage(currentEnemyImages[enemyStats[i][2]], enemyStats[i][0] + baseY + anchorX, enemyStats[i][1] - 4 + anchorY, Graphics.TOP | Graphics.LEFT);
                        paintEffects(g, enemyStats[i][2], enemyStats[i][0] + baseY + anchorX + muzzleOffsetX, enemyStats[i][1] - 4 + muzzleOffsetY, i);
                        break;
                    case -2:
                        playHitAnim(g, 3, enemyStats[i][0], enemyStats[i][1] + 15, i);
                        break;
                    }

                    switch(enemyStats[i][8]) {
                    case 2:
                        // Only enemies with [8] == 2 fire. The counter must have passed 40, the
                        // enemy must be active and left of x 170, and the hero must be more than
                        // 30 px away on either side. After a hit the counter is set to 25, so the
                        // next shot can come about 15 frames later instead of 40.
                        if(enemyStats[i][6]++ >= 40 && enemyStats[i][5] == 1 && enemyStats[i][0] < 170 &&
                        (playerX < enemyStats[i][0] - 30 || playerX > enemyStats[i][0] + 30)) {
                            initShot(enemyStats[i][0], 144, enemyStats[i][2], 1);
                            enemyStats[i][6] = 0;
                        }
                        switch(bulletData[1][2]) {
                        case -2:
                            playShotAnim(g, 1, playerX - 10, playerY - 22);
                            break;
                        case -1:
                            moveShot(1);
                            // bulletData[1] is the enemy shot. Its 5x5 box is tested against the
                            // hero's 10x15 box, whose top is 19 px above playerY. With nextAction
                            // 1 a hit costs 10 ammo, and paintLevel stops drawing the hero once
                            // ammo is no longer positive.
                            if(rectsOverlap(bulletData[1][0], bulletData[1][1], 5, 5, playerX, playerY - 19,
                             10, 15)) {
                                switch(nextAction) {
                                case 1:
                                    ammo -= 10;
                                    break;
                                }
                                enemyStats[i][6] = 25;
                                bulletData[1][2] = -2;
                                bulletData[1][3] = 0;
                            } else {
                                // shotTick cycles 0..2 to draw a trail image stepX and stepY times
                                // (n + 1) along the shot's path.
                                if(shotTick >= 3)
                                    shotTick = 0;
                                g.drawImage(bulletImages[shotTick], bulletData[1][0] + stepX * (shotTick + 1), bulletData[1][1] + stepY * (shotTick + 1),
                                Graphics.TOP | Graphics.LEFT);
                                shotTick++;
                                g.drawImage(bulletImage, bulletData[1][0], bulletData[1][1], Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        }
                        break;
                    }
                }

                private void updateEnemy(int i) {
                    // A waiting enemy ([5] == -1) becomes active once its x is within -9..175.
                    if(enemyStats[i][0] < 176 && enemyStats[i][0] > -10 && enemyStats[i][5] == -1) {
                        enemyStats[i][5] = 1;
                    }
                    // [7] is the movement kind. 1 walks right (row 0 by 2 px, row 2 by 1 px). 2
                    // walks left by 2 px, and -2 walks left by 1 px. Any other kind drifts left 1
                    // px with the street, the same rate as introX, and is dropped below x -15.
                    switch(enemyStats[i][7]) {
                    default:
                        if(enemyStats[i][0] < -15) {
                            enemyStats[i][0] = -20;
                            enemyStats[i][5] = 0;
                            return;
                        }
                        enemyStats[i][0]--;
                        classifyTarget(i);
                        return;
                    case 1:
                        if(enemyStats[i][0] <= 196 && enemyStats[i][5] != 0) {
                            // Once a right-walker is past the hero it faces left (8) but keeps
                            // walking right. Nothing in this branch turns it back.
                            if(enemyStats[i][2] != 8 && enemyStats[i][0] > playerX) {
                                enemyStats[i][2] = 8;
                            }
                            switch(i) {
                            case 0:
                                enemyStats[i][0] += 2;
                                break;
                            case 2:
                                enemyStats[i][0]++;
                                break;
                            }
                            return;
                        } else if (stageTick <= 160) {
                            setupEnemy(i);
                            return;
                        } else {
                            enemyStats[i][5] = 0;
                            return;
                        }
                    case -2:
                    case 2:
                        if (enemyStats[i][0] >= -20 && enemyStats[i][5] != 0) {
                            // Mirror of the right-walker rule: a left-walker faces right (0) once
                            // it is left of the hero.
                            if(enemyStats[i][2] != 0 && enemyStats[i][0] < playerX) {
                                enemyStats[i][2] = 0;
                            }
                            switch(enemyStats[i][7]) {
                            case -2:
                                enemyStats[i][0]--;
                                break;
                            case 2:
                                enemyStats[i][0] -= 2;
                                return;
                            }
                            return;
                        } else if (stageTick <= 160) {
                            setupEnemy(i);
                            return;
                        } else {
                            enemyStats[i][5] = 0;
                            return;
                        }

                    }

                }
            };
            return;
        case 3:
            levelLogic = new LevelScreen(this) {

                int moveDir;
                int heightLevel;
                int lastLevel;
                int dropY;
                int dropIndex;
                int dropTimer;
                Image parachuteImage;
                Image[] playerImages;

                {
                    bulletData = new int[2][4];
                    enemyStates = new int[4][3];
                    // Level 3 has a single boss, so enemyStats has one row and activeIds one slot.
                    enemyStats = new int[1][9];
                    enemyImagesSet = new Image[9];
                    activeIds = new int[1];
                    crosshair = loadImage("/l2/zqx.png");
                    parachuteImage = loadImage("/l2/xx/bt.png");
                    ammoIcon = loadImage("/l1/box.png");
                    shadow = loadImage("/l2/xx/stand.png");
                    loadImages();
                    playerImages = new Image[4];
                    for(loopIndex = 0; loopIndex < playerImages.length; loopIndex++) {
                        playerImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
                    }
                    heroImagesArmed = new Image[9];
                    for(loopIndex = 0; loopIndex < heroImagesArmed.length; loopIndex++) {
                        heroImagesArmed[loopIndex] = loadImage("/l2/xx/p" + loopIndex + ".png");
                    }
                    cloudImages = new Image[4];
                    for(loopIndex = 0; loopIndex < cloudImages.length; loopIndex++) {
                        cloudImages[loopIndex] = loadImage("/l2/w" + loopIndex + ".png");
                    }
                    for(loopIndex = 0; loopIndex < enemyStates.length; loopIndex++) {
                        placeTarget(loopIndex);
                    }
                    // The slots are packed: slot k holds ea(k + 8) for k from 0 to 7, and slot 8
                    // holds ea0. The set is indexed by enemyFrameIndex, not by the facing value.
                    enemyImagesSet[0] = loadImage("/l2/enemy/ea8.png");
                    enemyImagesSet[1] = loadImage("/l2/enemy/ea9.png");
                    enemyImagesSet[2] = loadImage("/l2/enemy/ea10.png");
                    enemyImagesSet[3] = loadImage("/l2/enemy/ea11.png");
                    enemyImagesSet[4] = loadImage("/l2/enemy/ea12.png");
                    enemyImagesSet[5] = loadImage("/l2/enemy/ea13.png");
                    enemyImagesSet[6] = loadImage("/l2/enemy/ea14.png");
                    enemyImagesSet[7] = loadImage("/l2/enemy/ea15.png");
                    enemyImagesSet[8] = loadImage("/l2/enemy/ea0.png");
                    groundTile = loadImage("/l2/level_bg/bg.png");
                    horizonImage = loadImage("/l2/level_bg/bgt.png");
                    ballooonImage = loadImage("/l2/level_bg/jz1.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    landed = false;
                    bombDropped = false;
                    baseY = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    delayCounter = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    anchorY = 0;
                    anchorX = 0;
                    timer = 0;
                    mode = 1;
                    fireInterval = 6;
                    dropIndex = 0;
                    dropY = -20;
                    enemyFrameIndex = 0;
                    activeIds[0] = 0;
                    moveDir = 1;
                    lastLevel = 0;
                    heightLevel = 0;
                    shellTicks = 0;
                    groundY = 168;
                    resetHero();
                    setupBoss();
                }

                private void resetHero() {
                    playerX = 50;
                    playerY = groundY;
                    updateMeter();
                }

                private void resetDrop() {
                    dropY = -20;
                }

                private void placeTarget(int i) {
                    enemyStates[i][2] = 1;
                    switch(i) {
                    case 0:
                        enemyStates[i][0] = 100;
                        enemyStates[i][1] = 2;
                        break;
                    case 1:
                        enemyStates[i][0] = 56;
                        enemyStates[i][1] = 5;
                        break;
                    case 2:
                        enemyStates[i][0] = 139;
                        enemyStates[i][1] = 4;
                        break;
                    case 3:
                        enemyStates[i][0] = 30;
                        enemyStates[i][1] = 5;
                        break;
                    }
                }

                private void setupBoss() {
                    // The boss's [3] starts at 1000, the same maximum passed to drawBossHealth.
                    enemyStats[0][3] = 1000;
                    enemyStats[0][4] = 0;
                    enemyStats[0][8] = 1;
                    enemyStats[0][0] = 70;
                    enemyStats[0][1] = 148;
                    enemyStats[0][2] = 8;
                    enemyStats[0][7] = 1;
                    enemyStats[0][6] = 0;
                    enemyStats[0][5] = 1;
                }

                public final void paintLevel(Graphics g) {
                    drawCityBackground(g);
                    drawCityForeground(g);
                    if(ammo > 0) {
                        paintHero(g);
                    } else {
                        onTimerTick();
                    }
                    drawDrop(g);
                    drawEnemyFrame(g, dropIndex, playerImages);
                    drawBoss(g);
                    drawScore(g);
                    drawPowerMeter(g);
                    switch(mode) {
                    case 2:
                        paintHud(g, labelX, labelY);
                        break;
                    case 4:
                    case 5:
                        drawWeaponIcon(g);
                        break;
                    }
                }

                final void update() {
                    // The old value is tested, so the boss picks a new height every 41 updates. In
                    // this level scrollOffset is only this timer.
                    if(scrollOffset++ >= 40) {
                        pickHeight();
                        scrollOffset = 0;
                    }
                    // Drops come one after another: roughly every 480 frames the next row of
                    // enemyStates is used. dropIndex stops at 3, the last of the four rows.
                    if(dropIndex <= 2 && dropTimer++ > 480) {
                        dropIndex++;
                        resetDrop();
                        dropTimer = 0;
                    }
                    updateDrop();
                    // The level ends ten updates after the boss's [3] reads 1001.
                    switch(enemyStats[0][3]) {
                    case 1001:
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            ballooonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    }
                    handleGroundKey(heroFlags);
                }

                private void drawBoss(Graphics g) {
                    moveBoss(0);
                    switch(enemyStats[0][5]) {
                    case -2:
                        playHitAnim(g, 1, enemyStats[0][0], enemyStats[0][1] + 15, 0);
                        break;
                    case 1:
                        advanceFrame(0);
                        g.drawImage(activeFlash[enemyStats[0][4]], enemyStats[0][0] + baseY, enemyStats[0][1], Graphics.TOP | Graphics.LEFT);
                        aimBoss();
                        aimEnemy(0);
                        g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[0][0] + anchorX, enemyStats[0][1] + anchorY, Graphics.TOP | Graphics.LEFT);
                        paintEffects(g, 0, enemyStats[0][0] + anchorX + muzzleOffsetX, enemyStats[0][1] + anchorY + muzzleOffsetY, 0);
                        drawBossHealth(g, 0, 50, 1000);
                        break;
                    }
                }

                // picks the gun direction from the boss's height and the hero's distance
                private void aimBoss() {
                    // At height 0 the boss only faces right (0) or left (8). When raised, the aim
                    // frame comes from the gap between the hero and the boss x plus or minus 5. At
                    // height 1: over 87 gives 15 or 9, 30..87 gives 14 or 10, 1..29 gives 13 or
                    // 11, and within 5 px gives 12. Height 2 splits at 58 on the right (14 or 13)
                    // and 87 on the left (10 or 11). Example: boss at 70, hero at 50, height 1
                    // gives 70 - 5 - 50 = 15, so frame 11.
                    switch(heightLevel) {
                    case 0:
                        if(playerX > enemyStats[0][0]) {
                            enemyStats[0][2] = 0;
                            break;
                        }
                        enemyStats[0][2] = 8;
                        break;
                    case 1:
                        if(playerX > enemyStats[0][0] + 5) {
                            if(playerX - enemyStats[0][0] - 5 > 87) {
                                enemyStats[0][2] = 15;
                                break;
                            }
                            if(playerX - enemyStats[0][0] - 5 <= 87 && playerX - enemyStats[0][0] - 5 > 29) {
                                enemyStats[0][2] = 14;
                                break;
                            }
                            if(playerX - enemyStats[0][0] - 5 > 0 && playerX - enemyStats[0][0] - 5 <= 29) {
                                enemyStats[0][2] = 13;
                            }
                            break;
                        }
                        if(playerX < enemyStats[0][0] - 5) {
                            if(enemyStats[0][0] - 5 - playerX > 87) {
                                enemyStats[0][2] = 9;
                                break;
                            }
                            if(enemyStats[0][0] - 5 - playerX <= 87 && enemyStats[0][0] - 5 - playerX > 29) {
                                enemyStats[0][2] = 10;
                                break;
                            }
                            if(enemyStats[0][0] - 5 - playerX > 0 && enemyStats[0][0] - 5 - playerX <= 29) {
                                enemyStats[0][2] = 11;
                            }
                            break;
                        }
                        enemyStats[0][2] = 12;
                        break;
                    case 2:
                        if(playerX > enemyStats[0][0] + 5) {
                            if(playerX - enemyStats[0][0] - 5 > 58) {
                                enemyStats[0][2] = 14;
                                break;
                            }
                            if(playerX - enemyStats[0][0] - 5 > 0 && playerX - enemyStats[0][0] - 5 <= 58) {
                                enemyStats[0][2] = 13;
                            }
                            break;
                        }
                        if(playerX < enemyStats[0][0] - 5) {
                            if(enemyStats[0][0] - 5 - playerX > 87) {
                                enemyStats[0][2] = 10;
                                break;
                            }
                            if(enemyStats[0][0] - 5 - playerX > 0 && enemyStats[0][0] - 5 - playerX <= 87) {
                                enemyStats[0][2] = 11;
                            }
                            break;
                        }
                        enemyStats[0][2] = 12;
                        break;
                    }
                    updateEnemyFire(0);
                }

                private void moveBoss(int i) {
                    switch(moveDir) {
                    case -1:
                        if(enemyStats[i][0] <= 0) {
                            moveDir = 1;
                        }
                        break;
                    case 1:
                        if(enemyStats[i][0] >= 176) {
                            moveDir = -1;
                        }
                        break;
                    }
                    // The boss bounces between x 0 and 176 at 3 px per frame. The edge test runs
                    // before the move, so x can overshoot by up to 2 px (175 becomes 178 before it
                    // turns). Heights are y 148, 118 and 88, approached at 3 px a frame, so 148 to
                    // 118 takes 10 frames.
                    enemyStats[i][0] += 3 * moveDir;
                    switch(heightLevel) {
                    case 0:
                        if(enemyStats[i][1] < 148) {
                            enemyStats[i][1] += 3;
                        } else {
                            enemyStats[i][1] = 148;
                        }
                        break;
                    case 1:
                        switch(lastLevel) {
                        case 0:
                            if(enemyStats[i][1] > 118) {
                                enemyStats[i][1] -= 3;
                            } else {
                                enemyStats[i][1] = 118;
                            }
                            break;
                        case 2:
                            if(enemyStats[i][1] < 118) {
                                enemyStats[i][1] += 3;
                            } else {
                                enemyStats[i][1] = 118;
                            }
                            break;
                        }
                        break;
                    case 2:
                        if(enemyStats[i][1] > 88) {
                            enemyStats[i][1] -= 3;
                        } else {
                            enemyStats[i][1] = 88;
                        }
                        break;
                    }
                }

                private void pickHeight() {
                    moveChoice = random.nextInt();
                    // nextInt() % 3 is -2..2 because the remainder keeps the sign, so the absolute
                    // value picks 0, 1 or 2, each about a third of the time.
                    moveChoice %= 3;
                    switch(Math.abs(moveChoice)) {
                    case 0:
                        heightLevel = 0;
                        // lastLevel remembers whether the boss last settled low (0) or high (2).
                        // Height 1 uses it to decide whether to climb from 148 or descend from 88
                        // toward 118.
                        lastLevel = 0;
                        break;
                    case 1:
                        heightLevel = 1;
                        break;
                    case 2:
                        heightLevel = 2;
                        lastLevel = 2;
                        break;
                    }
                }

                private void drawDrop(Graphics g) {
                    if(enemyStates[dropIndex][2] == 1) {
                        switch(enemyStates[dropIndex][1]) {
                        case 2:
                            currentImage = cloudImages[0];
                            break;
                        case 3:
                            currentImage = cloudImages[3];
                            break;
                        case 4:
                            currentImage = cloudImages[2];
                            break;
                        case 5:
                            currentImage = cloudImages[3];
                            break;
                        }
                        // dropY is clamped to exactly 160 on landing, so this equality hides the
                        // parachute once the drop is down.
                        if(dropY != 160) {
                            g.drawImage(parachuteImage, enemyStates[dropIndex][0] - 6, dropY - 23, Graphics.TOP | Graphics.LEFT);
                        }
                        g.drawImage(ammoIcon, enemyStates[dropIndex][0] - 2, dropY - 3, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(currentImage, enemyStates[dropIndex][0], dropY, Graphics.TOP | Graphics.LEFT);
                    }
                }

                private void updateDrop() {
                    switch(enemyStates[dropIndex][2]) {
                    case 1:
                        // The drop falls 2 px per frame from -20 and lands at 160 after 90 frames.
                        dropY += 2;
                        if(dropY > 160) {
                            dropY = 160;
                        }
                        // Pickup test: an 8x19 column at the hero's x from y 160, against the 8x7
                        // drop. Kinds 2, 4 and 5 change the weapon mode, and 4 and 5 also shorten
                        // fireInterval to 4 and 2. Any other kind is only cleared.
                        if(rectsOverlap(playerX, 160, 8, 19, enemyStates[dropIndex][0], dropY, 8, 7)) {
                            enemyStates[dropIndex][2] = 0;
                            switch(enemyStates[dropIndex][1]) {
                            case 2:
                                mode = 2;
                                bulletData[0][2] = 1;
                                break;
                            case 4:
                                mode = 4;
                                fireInterval = 4;
                                bulletData[0][2] = 200;
                                break;
                            case 5:
                                mode = 5;
                                fireInterval = 2;
                                bulletData[0][2] = 200;
                                break;
                            }
                        }
                        break;
                    }
                }
            };
            return;
        case 4:
            levelLogic = new LevelScreen(this) {

                int[][] cloudPos;
                int stageTick;
                int stage;
                int scrollX;
                int dropIndex;
                Image[] blockImages;
                Image[] playerImages;
                Image boatImage;
                Image floatImage;
                Image heliImage;

                {
                    bulletImage = loadImage("/l2/xx/stand.png");
                    crosshair = loadImage("/l2/zqx.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    floatImage = loadImage("/l4/fb.png");
                    heliImage = loadImage("/l4/h2.png");
                    ammoIcon = loadImage("/l1/box.png");
                    cloudImages = new Image[4];
                    for(loopIndex = 0; loopIndex < cloudImages.length; loopIndex++) {
                        cloudImages[loopIndex] = loadImage("/l2/w" + loopIndex + ".png");
                    }
                    planeImages = new Image[2];
                    planeImages[0] = loadImage("/l1/yun1.png");
                    planeImages[1] = loadImage("/l1/yun2.png");
                    cloudPos = new int[2][2];
                    boatImage = loadImage("/l4/qt.png");
                    groundTile = loadImage("/l1/water.png");
                    loadImages();
                    playerImages = new Image[4];
                    for(loopIndex = 0; loopIndex < playerImages.length; loopIndex++) {
                        playerImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
                    }
                    blockImages = new Image[2];
                    for(loopIndex = 0; loopIndex < blockImages.length; loopIndex++) {
                        blockImages[loopIndex] = loadImage("/l4/jz" + loopIndex + ".png");
                    }
                    activeIds = new int[5];
                    activeIds[0] = 0;
                    activeIds[1] = 1;
                    activeIds[2] = 2;
                    activeIds[3] = 3;
                    activeIds[4] = 4;
                    // stage is -1 while the setupEnemy loop below runs, which selects the opening
                    // positions. It becomes 0 only after they are placed.
                    stage = -1;
                    enemyStats = new int[5][9];
                    for(loopIndex = 0; loopIndex < enemyStats.length; loopIndex++) {
                        setupEnemy(loopIndex);
                    }
                    enemyStates = new int[2][3];
                    placeTarget(0);
                    enemyImagesSet = new Image[16];
                    for(loopIndex = 0; loopIndex < enemyImagesSet.length; loopIndex++) {
                        switch(loopIndex) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            break;
                        default:
                            enemyImagesSet[loopIndex] = loadImage("/l2/enemy/ea" + loopIndex + ".png");
                            break;
                        }
                    }
                    horizonImage = loadImage("/l2/enemy/stand.png");
                    scrollSpeed = 2;
                    moveChoice = 0;
                    shakeY = 0;
                    timer = 0;
                    stage = 0;
                    stageTick = 0;
                    moveRate = 0;
                    jumpTick = 0;
                    fireInterval = 6;
                    mode = 1;
                    dropIndex = 0;
                    bulletData = new int[2][4];
                    scrollX = 190;
                    // activeImages refers to the same array as heroImages; its frames are indexed
                    // by moveRate in paintHeroGun.
                    activeImages = heroImages;
                    playerX = 55;
                    playerY = 176;
                    updateMeter();
                }

                private void placeTarget(int i) {
                    enemyStates[i][2] = 1;
                    enemyStates[i][0] = 230;
                    switch(i) {
                    case 0:
                        enemyStates[i][1] = 4;
                        break;
                    case 1:
                        enemyStates[i][1] = 5;
                        break;
                    }
                }

                private void resetScroll() {
                    scrollX = 190;
                }

                private void setupEnemy(int i) {
                    enemyStats[i][8] = 1;
                    setup:
                    switch(i) {
                    case 0:
                        enemyStats[i][0] = 200;
                        // nextInt() % 70 lies in -69..69, so its absolute value is 0..69. Values
                        // under 11 are replaced with 28, so the helicopter flies at y 11 to 69.
                        randomValue = random.nextInt() % 70;
                        if(Math.abs(randomValue) <= 80 && Math.abs(randomValue) >= 11) {
                            enemyStats[i][1] = Math.abs(randomValue);
                        } else {
                            enemyStats[i][1] = 28;
                        }
                        enemyStats[i][2] = 9;
                        enemyStats[i][3] = 35;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -10;
                        break;
                    default:
                        enemyStats[i][2] = 9;
                        enemyStats[i][3] = 35;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -1;
                        switch(i) {
                        case 1:
                            enemyStats[i][0] = 216;
                            switch(stage) {
                            case -1:
                                break;
                            case 0:
                                enemyStats[i][1] = 136;
                                // break setup leaves the outer switch and skips the y = 156 below.
                                // Only stretches -1 and 1 reach that line.
                                break setup;
                            case 1:
                                enemyStats[i][0] = 190;
                                break;
                            case 2:
                                enemyStats[i][1] = -30;
                                // falls through
                            case 3:
                                enemyStats[i][0] = 200;
                                enemyStats[i][1] = 136;
                                break setup;
                            case 4:
                                enemyStats[i][1] = 156;
                                break setup;
                            case 5:
                                enemyStats[0][0] = 200;
                                enemyStats[0][1] = 156;
                                break setup;
                            default:
                                break setup;
                            }
                            enemyStats[i][1] = 156;
                            break;
                        case 2:
                            enemyStats[i][0] = 380;
                            switch(stage) {
                            case -1:
                                enemyStats[i][0] = 310;
                                enemyStats[i][1] = 130;
                                break;
                            case 0:
                                enemyStats[i][0] = 266;
                                enemyStats[i][1] = 136;
                                break;
                            case 1:
                                enemyStats[i][1] = 130;
                                break;
                            case 2:
                                enemyStats[i][0] = 350;
                                enemyStats[i][1] = 130;
                                break;
                            case 3:
                                enemyStats[i][0] = 350;
                                enemyStats[i][1] = 130;
                                break;
                            case 4:
                                enemyStats[i][0] = 350;
                                enemyStats[i][1] = 156;
                                break;
                            case 5:
                                enemyStats[i][0] = 226;
                                enemyStats[i][1] = 136;
                                break;
                            }
                            break;
                        case 3:
                            enemyStats[i][0] = 380;
                            switch(stage) {
                            case -1:
                                enemyStats[i][0] = 440;
                                enemyStats[i][1] = 130;
                                break;
                            case 0:
                                enemyStats[i][1] = 136;
                                break;
                            case 1:
                                enemyStats[i][0] = 220;
                                enemyStats[i][1] = 136;
                                break;
                            case 2:
                                enemyStats[i][0] = 240;
                                enemyStats[i][1] = 94;
                                break;
                            case 3:
                                enemyStats[i][0] = 190;
                                enemyStats[i][1] = 156;
                                break;
                            case 4:
                                enemyStats[i][0] = 220;
                                enemyStats[i][1] = 136;
                                break;
                            case 5:
                                enemyStats[i][0] = 260;
                                enemyStats[i][1] = 136;
                                break;
                            }
                            break;
                        case 4:
                            enemyStats[i][0] = 380;
                            switch(stage) {
                            case -1:
                                enemyStats[i][0] = 470;
                                enemyStats[i][1] = 130;
                                break;
                            case 0:
                                enemyStats[i][0] = 390;
                                enemyStats[i][1] = 156;
                                break;
                            case 1:
                                enemyStats[i][0] = 390;
                                enemyStats[i][1] = 113;
                                break;
                            case 2:
                                enemyStats[i][0] = 190;
                                enemyStats[i][1] = 94;
                                break;
                            case 3:
                                enemyStats[i][0] = 390;
                                enemyStats[i][1] = 130;
                                break;
                            case 4:
                                enemyStats[i][0] = 216;
                                enemyStats[i][1] = -30;
                                break;
                            case 5:
                                enemyStats[i][0] = 275;
                                enemyStats[i][1] = 156;
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    enemyStats[i][5] = -1;
                }

                final void update() {
                    // The old value is tested, so a stretch lasts 251 updates. In stretch 6 the
                    // counter moves 3 per update after 120 (123, 126 ... 249, 252). That stretch
                    // ends sooner, and stageTick never reads exactly 250 during it.
                    if(stageTick++ >= 250) {
                        stage++;
                        stageTick = 0;
                    }
                    switch(stage) {
                    case 6:
                        if(stageTick > 120) {
                            stageTick += 2;
                        }
                        break;
                    // Stretch 7: the hero sails off 6 px per update and the level ends on the
                    // tenth. Returning early skips updateProjectile.
                    case 7:
                        playerX += 6;
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            ballooonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        moveClouds();
                        handleKey(heroFlags);
                        return;
                    default:
                        updateProjectile(enemyStates, dropIndex, 176);
                        break;
                    }
                    moveClouds();
                    handleKey(heroFlags);
                }

                public final void paintLevel(Graphics g) {
                    drawSkyBackground(g);
                    g.drawImage(planeImages[0], cloudPos[0][0], cloudPos[0][1], Graphics.TOP | Graphics.LEFT);
                    drawScenery(g);
                    if(ammo > 0) {
                        paintHeroGun(g);
                    } else {
                        onTimerTick();
                    }
                    drawProjectile(g, enemyStates, dropIndex, 181, ammoIcon);
                    drawEnemyFrame(g, dropIndex, playerImages);
                    drawBoat(g, playerX - 15, 176);
                    drawEnemies(g);
                    drawWaves(g);
                    drawWake(g);
                    g.drawImage(planeImages[1], cloudPos[1][0], cloudPos[1][1], Graphics.TOP | Graphics.LEFT);
                    drawScore(g);
                    drawPowerMeter(g);
                    drawWeaponIcon(g);
                }

                private void paintHeroGun(Graphics g) {
                    // playerY is raised by 19 only for the setupHeroGun call and restored at once,
                    // so every later use sees the stored value.
                    playerY += 19;
                    setupHeroGun(moveRate);
                    playerY -= 19;
                    g.drawImage(activeImages[moveRate], playerX + anchorX, playerY + anchorY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bulletImage, playerX, playerY, Graphics.TOP | Graphics.LEFT);
                    paintEffects(g, moveRate, playerX + anchorX + muzzleOffsetX, playerY + anchorY + muzzleOffsetY, -1);
                }

                private void drawBoat(Graphics g, int x, int y) {
                    g.drawImage(boatImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

                private void moveClouds() {
                    for(loopIndex = 0; loopIndex < cloudPos.length; loopIndex++) {
                        if(cloudPos[loopIndex][0] < -50) {
                            // A cloud comes back at x 200 with y = 12 + nextInt() % 50, which is
                            // -37..61.
                            cloudPos[loopIndex][1] = 12 + random.nextInt() % 50;
                            cloudPos[loopIndex][0] = 200;
                        } else {
                            // Clouds move 2 px more than scrollSpeed, so 4 px per update with
                            // scrollSpeed 2.
                            cloudPos[loopIndex][0] -= 2 + scrollSpeed;
                        }
                    }
                }

                private void drawWake(Graphics g) {
                    // Here moveChoice is the wake's frame counter, 0..4. Values 0 to 2 use image 0
                    // and 3 to 4 use image 1, and the wake is drawn further behind the hero as the
                    // counter grows.
                    if(moveChoice >= 5) {
                        moveChoice = 0;
                    }
                    g.drawImage(bulletImages[moveChoice / 3], playerX - 22 - 3 * (moveChoice + 1) - scrollSpeed, 183, Graphics.TOP | Graphics.LEFT);
                    moveChoice++;
                }

                private void drawScenery(Graphics g) {
                    scrollScenery();
                    // stageTick reads 250 on the last update of a stretch. The scenery then
                    // restarts at x 190 and all five enemies are placed again. setupEnemy still
                    // sees the stretch that is ending, so its stage cases describe the next one.
                    switch(stageTick) {
                    case 250:
                        resetScroll();
                        setupEnemy(0);
                        setupEnemy(1);
                        setupEnemy(2);
                        setupEnemy(3);
                        setupEnemy(4);
                        break;
                    }
                    switch(stage) {
                    case 0:
                        switch(stageTick) {
                        // Drop row 1 becomes the active drop when stretch 0 ends.
                        case 250:
                            dropIndex = 1;
                            placeTarget(dropIndex);
                            break;
                        }
                        g.drawImage(blockImages[0], scrollX, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 26, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 120, 150, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 250, 150, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(blockImages[0], scrollX, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 26, 150, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 190, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 190, 156, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(blockImages[1], scrollX, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 26, 156, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 190, 150, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 190, 130, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        g.drawImage(blockImages[1], scrollX, 156, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX, 114, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 150, 150, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 150, 130, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        g.drawImage(blockImages[1], scrollX, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX, 156, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 150, 150, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        g.drawImage(blockImages[0], scrollX + 26, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 26, 156, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 52, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 78, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 150, 176, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 6:
                        g.drawImage(blockImages[0], scrollX, 176, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[1], scrollX + 26, 156, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(blockImages[0], scrollX + 78, 176, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    g.drawImage(floatImage, scrollX, 175 + shakeY, Graphics.TOP | Graphics.LEFT);
                }

                private void drawEnemies(Graphics g) {
                    for(loopIndex = 0; loopIndex < activeIds.length; loopIndex++) {
                        drawEnemy(g, activeIds[loopIndex]);
                    }
                }

                private void drawEnemy(Graphics g, int i) {
                    updateEnemy(i);
                    switch(enemyStats[i][5]) {
                    case -2:
                        switch(enemyStats[i][7]) {
                        case -10:
                            playCrashAnim(g, 0, enemyStats[i][0], enemyStats[i][1], i);
                            break;
                        case -2:
                        case -1:
                            playHitAnim(g, 1, enemyStats[i][0], enemyStats[i][1] + 15, i);
                            break;
                        }
                        break;
                    case 1:
                        switch(enemyStats[i][7]) {
                        case -10:
                            g.drawImage(heliImage, enemyStats[i][0] + 9, enemyStats[i][1], Graphics.TOP | Graphics.HCENTER);
                            break;
                        case -2:
                        case -1:
                            currentEnemyImages = enemyImagesSet;
                            setupAim(i);
                            g.drawImage(currentEnemyImages[enemyStats[i][2]], enemyStats[i][0] + labelX, enemyStats[i][1] + labelY, Graphics.TOP | Graphics.LEFT);
                            // Same temporary 19 px shift of playerY, here only around
                            // paintEffects.
                            playerY += 19;
                            paintEffects(g, enemyStats[i][2], enemyStats[i][0] + muzzleOffsetX, enemyStats[i][1] + muzzleOffsetY, i);
                            playerY -= 19;
                            g.drawImage(horizonImage, enemyStats[i][0], enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                            break;
                        }
                        break;
                    }
                }

                // gun sprite and muzzle offsets for each aiming direction
                private void setupAim(int i) {
                    // For aim frames 9 to 15, labelX and labelY place the gun sprite against the
                    // enemy's stand, and muzzleOffsetX and Y place the muzzle effect. Any other
                    // facing keeps the previous values.
                    switch(enemyStats[i][2]) {
                    case 9:
                        labelX = -10;
                        labelY = -5;
                        muzzleOffsetX = -12;
                        muzzleOffsetY = 0;
                        break;
                    case 10:
                        labelX = -7;
                        labelY = -5;
                        muzzleOffsetX = -9;
                        muzzleOffsetY = 2;
                        break;
                    case 11:
                        labelX = -6;
                        labelY = -2;
                        muzzleOffsetX = -9;
                        muzzleOffsetY = 8;
                        break;
                    case 12:
                        labelX = -1;
                        labelY = -6;
                        muzzleOffsetX = 0;
                        muzzleOffsetY = 10;
                        break;
                    case 13:
                        labelX = -4;
                        labelY = -2;
                        muzzleOffsetX = 9;
                        muzzleOffsetY = 6;
                        break;
                    case 14:
                        labelX = -4;
                        labelY = -2;
                        muzzleOffsetX = 10;
                        muzzleOffsetY = 5;
                        break;
                    case 15:
                        labelX = -4;
                        labelY = -2;
                        muzzleOffsetX = 13;
                        muzzleOffsetY = 3;
                        break;
                    }
                }

                private void updateEnemy(int i) {
                    checkEnemyHit(i);
                    switch(enemyStats[i][7]) {
                    // Helicopters ([7] == -10) move at twice scrollSpeed and are placed again
                    // whenever stageTick is a multiple of 100.
                    case -10:
                        enemyStats[i][0] -= 2 * scrollSpeed;
                        if(stageTick % 100 == 0) {
                            setupEnemy(i);
                        }
                        break;
                    default:
                        // Other enemies drift left with the scenery by scrollSpeed and are dropped
                        // below x -15.
                        if(enemyStats[i][0] < -15) {
                            enemyStats[i][0] = -20;
                            enemyStats[i][5] = 0;
                            return;
                        }
                        enemyStats[i][0] -= scrollSpeed;
                        break;
                    }
                    classifyTarget(i);
                }

                private void scrollScenery() {
                    scrollX -= scrollSpeed;
                    // Random bob for the float: nextInt() % 3 is -2..2 and nextInt() % 2 is -1..1.
                    shakeY = random.nextInt() % 3;
                    if(Math.abs(shakeY) > 2) {
                        shakeY = 0;
                    }
                    shakeX = random.nextInt() % 2;
                    if(Math.abs(shakeX) > 2) {
                        shakeX = 0;
                    }
                }
            };
            return;
        case 5:
            levelLogic = new LevelScreen(this) {

                int bossDir;
                int soldierDir;
                int launchTimer;
                int[][] missiles;
                int[] smokeTicks;
                Image[] smokeImages;

                {
                    bulletData = new int[3][4];
                    smokeTicks = new int[2];
                    activeIds = new int[2];
                    activeIds[0] = 1;
                    activeIds[1] = 0;
                    missiles = new int[2][4];
                    crosshair = loadImage("/l2/zqx.png");
                    shadow = loadImage("/l2/xx/stand.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    horizonImage = loadImage("/l1/mine.png");
                    enemyStats = new int[2][9];
                    for(loopIndex = 0; loopIndex < enemyStats.length; loopIndex++) {
                        setupEnemy(loopIndex);
                    }
                    // ea9..ea15 sit in slots 0..6. updateEnemy maps facing 9..15 to
                    // enemyFrameIndex 0..6, which indexes this set.
                    enemyImagesSet = new Image[7];
                    enemyImagesSet[0] = loadImage("/l2/enemy/ea9.png");
                    enemyImagesSet[1] = loadImage("/l2/enemy/ea10.png");
                    enemyImagesSet[2] = loadImage("/l2/enemy/ea11.png");
                    enemyImagesSet[3] = loadImage("/l2/enemy/ea12.png");
                    enemyImagesSet[4] = loadImage("/l2/enemy/ea13.png");
                    enemyImagesSet[5] = loadImage("/l2/enemy/ea14.png");
                    enemyImagesSet[6] = loadImage("/l2/enemy/ea15.png");
                    loadImages();
                    planeImages = new Image[2];
                    for(loopIndex = 0; loopIndex < planeImages.length; loopIndex++) {
                        planeImages[loopIndex] = loadImage("/l4/eqt" + (loopIndex + 1) + ".png");
                    }
                    smokeImages = new Image[3];
                    for(loopIndex = 0; loopIndex < smokeImages.length; loopIndex++) {
                        smokeImages[loopIndex] = loadImage("/l2/dd" + loopIndex + ".png");
                    }
                    rollImagesR = new Image[2];
                    for(loopIndex = 0; loopIndex < rollImagesR.length; loopIndex++) {
                        rollImagesR[loopIndex] = loadImage("/l4/jz" + loopIndex + ".png");
                    }
                    groundTile = loadImage("/l1/water.png");
                    landed = false;
                    bombDropped = false;
                    baseY = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    delayCounter = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    anchorY = 0;
                    anchorX = 0;
                    explodeFrame = 0;
                    timer = 0;
                    mode = 1;
                    fireInterval = 6;
                    groundY = 180;
                    playerY = groundY;
                    playerX = 55;
                    updateMeter();
                    // currentEnemyImages is set once here and not changed again in this level.
                    currentEnemyImages = enemyImagesSet;
                }

                private void setupEnemy(int i) {
                    enemyStats[i][5] = -1;
                    switch(i) {
                    case 0:
                        enemyStats[i][3] = 50;
                        enemyStats[i][4] = 0;
                        enemyStats[i][8] = 1;
                        enemyStats[i][1] = 118;
                        enemyStats[i][6] = 0;
                        spawnEnemy(i);
                        break;
                    case 1:
                        enemyStats[i][3] = 800;
                        enemyStats[i][4] = 0;
                        enemyStats[i][8] = 1;
                        enemyStats[i][1] = 161;
                        enemyStats[i][7] = 1;
                        enemyStats[i][6] = 0;
                        spawnEnemy(i);
                        break;
                    }
                }

                // enters from a random side of the screen
                private void spawnEnemy(int i) {
                    switch(i) {
                    case 0:
                        // A random sign picks the side. From the right the soldier starts at x 190
                        // with facing 9, [7] -10 and soldierDir -1. From the left it starts at x
                        // -20 with facing 15, [7] -20 and soldierDir 1.
                        if(random.nextInt() >= 0) {
                            enemyStats[i][2] = 9;
                            enemyStats[i][0] = 190;
                            enemyStats[i][7] = -10;
                            soldierDir = -1;
                            break;
                        }
                        enemyStats[i][2] = 15;
                        enemyStats[i][0] = -20;
                        enemyStats[i][7] = -20;
                        soldierDir = 1;
                        break;
                    case 1:
                        // bossDir 1 enters from the right at x 220 and bossDir -1 from the left at
                        // x -70. updateEnemy changes x by -3 times bossDir, so bossDir 1 means
                        // moving left.
                        if(random.nextInt() >= 0) {
                            enemyStats[i][2] = 8;
                            enemyStats[i][0] = 220;
                            bossDir = 1;
                            break;
                        }
                        enemyStats[i][2] = 0;
                        enemyStats[i][0] = -70;
                        bossDir = -1;
                        break;
                    }
                }

                public final void paintLevel(Graphics g) {
                    drawSkyBackground(g);
                    drawGround(g);
                    if(ammo > 0) {
                        paintHero(g);
                    } else {
                        onTimerTick();
                    }
                    drawEnemies(g);
                    drawMissiles(g);
                    drawWaves(g);
                    drawScore(g);
                    drawPowerMeter(g);
                }

                final void update() {
                    handleGroundKey(heroFlags);
                    // The old value is tested, so a missile is launched every 41 updates from
                    // enemy 1's position into the first free slot. If both slots are busy, none is
                    // launched.
                    if(launchTimer++ >= 40) {
                        launchMissile();
                        launchTimer = 0;
                    }
                    switch(enemyStats[1][3]) {
                    case 1001:
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            ballooonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    }
                }

                private void drawEnemies(Graphics g) {
                    for(int i = 0; i < enemyStats.length; i++) {
                        updateEnemy(i);
                        switch(enemyStats[i][5]) {
                        case -2:
                            switch(i) {
                            case 0:
                                playHitAnim(g, 2, enemyStats[i][0], enemyStats[i][1] + 15, i);
                                break;
                            case 1:
                                playCrashAnim(g, 1, enemyStats[i][0], enemyStats[i][1], i);
                                break;
                            }
                            break;
                        case 1:
                            switch(i) {
                            case 0:
                                advanceFrame(0);
                                g.drawImage(activeFlash[enemyStats[i][4]], enemyStats[i][0] + baseY, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                                aimEnemy(0);
                                g.drawImage(currentEnemyImages[enemyFrameIndex], enemyStats[i][0] + anchorX, enemyStats[i][1] + anchorY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[0][0] + anchorX + muzzleOffsetX, enemyStats[0][1] + anchorY + muzzleOffsetY, 1);
                                break;
                            case 1:
                                switch(enemyStats[i][2]) {
                                case -30:
                                case 0:
                                    g.drawImage(planeImages[1], enemyStats[i][0], enemyStats[i][1], Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case -20:
                                case 8:
                                    g.drawImage(planeImages[0], enemyStats[i][0], enemyStats[i][1], Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                // velocity serves as the wake counter here: 1, 2, 3, 0, giving
                                // wake images 0, 1, 1, 0. The wake is drawn on the bossDir side,
                                // which is behind the direction of travel.
                                if(velocity++ >= 3) {
                                    velocity = 0;
                                }
                                g.drawImage(bulletImages[velocity / 2], enemyStats[i][0] + (velocity + 1) * 2 * bossDir + bossDir * 26,
                                            193, Graphics.BOTTOM | Graphics.HCENTER);
                                // Smoke starts once enemy 1's [3] drops below 150, out of its
                                // starting 800.
                                if(enemyStats[i][3] < 150) {
                                    drawSmoke(g);
                                }
                                drawBossHealth(g, 1, 20, 800);
                                break;
                            }
                            break;
                        }
                    }
                }

                private void drawSmoke(Graphics g) {
                    for(int i = 0; i < smokeTicks.length; i++) {
                        if(smokeTicks[i]++ >= 2) {
                            smokeTicks[i] = 0;
                        }
                        // Each of the two smoke puffs cycles 0..2, and the second rises twice as
                        // far per step.
                        g.drawImage(smokeImages[smokeTicks[i]], enemyStats[1][0] + 5 * bossDir * (smokeTicks[i] + 2) + bossDir * 12,
                                    enemyStats[1][1] - smokeTicks[i] * (i + 1) * 3 + 11, Graphics.TOP | Graphics.LEFT);
                    }
                }

                private void drawMissiles(Graphics g) {
                    for(loopIndex = 0; loopIndex < missiles.length; loopIndex++) {
                        switch(missiles[loopIndex][2]) {
                        case -1:
                            // Three explosion frames (0, 1, 2) play, then the slot is free for
                            // launchMissile.
                            if(missiles[loopIndex][3] >= 3) {
                                missiles[loopIndex][2] = 0;
                                break;
                            }
                            g.drawImage(explosionImages[missiles[loopIndex][3]], missiles[loopIndex][0], missiles[loopIndex][1], Graphics.TOP | Graphics.LEFT);
                            missiles[loopIndex][3]++;
                            break;
                        case 1:
                            g.drawImage(horizonImage, missiles[loopIndex][0], missiles[loopIndex][1], Graphics.TOP | Graphics.LEFT);
                            drawMissileFlame(g, loopIndex);
                            updateMissile(loopIndex);
                            break;
                        }
                    }
                }

                private void drawMissileFlame(Graphics g, int i) {
                    // explodeFrame cycles 0..2 for the flame. Headings 0 and 12..15 draw it to the
                    // left, climbing (1) draws it below, and 8..11 draw it to the right. Homing
                    // (-100) draws no flame.
                    if(explodeFrame++ >= 2) {
                        explodeFrame = 0;
                    }
                    switch(missiles[i][3]) {
                    case 0:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        g.drawImage(smokeImages[explodeFrame], missiles[i][0] - (explodeFrame + 2) * 3, missiles[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(smokeImages[explodeFrame], missiles[i][0], missiles[i][1] + (explodeFrame + 2) * 3, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        g.drawImage(smokeImages[explodeFrame], missiles[i][0] + (explodeFrame + 2) * 3, missiles[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }

                private void launchMissile() {
                    for(int i = 0; i < missiles.length; i++) {
                        if(missiles[i][2] == 0) {
                            // Missile rows: [0] x, [1] y, [2] 0 free, 1 flying, -1 exploding. [3]
                            // is the heading (1 climbing, -100 homing, 0 or 8..15 a direction),
                            // and while exploding it counts the explosion frame.
                            missiles[i][2] = 1;
                            missiles[i][0] = enemyStats[1][0];
                            missiles[i][1] = enemyStats[1][1];
                            missiles[i][3] = 1;
                            return;
                        }
                    }
                }

                private void updateMissile(int i) {
                    // A missile explodes when it overlaps the hero's 8x10 box, whose top is 20 px
                    // above playerY. It also explodes when its heading and the hero's moveRate
                    // differ by exactly 8 either way.
                    if(!rectsOverlap(missiles[i][0], missiles[i][1], 5, 5, playerX, playerY - 20, 8, 10) && missiles[i][3] - moveRate != 8
                            && moveRate - missiles[i][3] != 8) {
                        switch(missiles[i][3]) {
                        case -100:
                        case 0:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            // Homing moves 1 px toward playerX + 3 and 1 px down until groundY -
                            // 20 (160 in this level). At that height it takes heading 8 or 0
                            // depending on its side of the hero and returns before steerMissile.
                            if(missiles[i][0] > playerX + 3) {
                                missiles[i][0]--;
                            } else {
                                missiles[i][0]++;
                            }
                            if(missiles[i][1] < groundY - 20) {
                                missiles[i][1]++;
                            } else {
                                missiles[i][1] = groundY - 20;
                                if(missiles[i][0] >= playerX) {
                                    missiles[i][3] = 8;
                                    return;
                                }
                                if(missiles[i][0] < playerX) {
                                    missiles[i][3] = 0;
                                    return;
                                }
                            }
                            steerMissile(missiles, i);
                            break;
                        case 1:
                            // climbs first, then homes in once high enough
                            if(missiles[i][1]-- < 100) {
                                missiles[i][3] = -100;
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    // On a hit, [3] restarts at 0 to count the three explosion frames. With
                    // nextAction 1 the hit costs 15 ammo.
                    missiles[i][2] = -1;
                    missiles[i][3] = 0;
                    switch(nextAction) {
                    case 1:
                        ammo -= 15;
                        break;
                    }
                }

                private void updateEnemy(int i) {
                    checkEnemyHit(i);
                    switch(i) {
                    case 0:
                        switch(enemyStats[i][3]) {
                        case 1001:
                            setupEnemy(i);
                            break;
                        }
                        // The soldier respawns once it is beyond -30 or 200, then moves 2 px in
                        // soldierDir.
                        if(enemyStats[i][0] < -30 || enemyStats[i][0] > 200) {
                            spawnEnemy(i);
                        }
                        enemyStats[i][0] += 2 * soldierDir;
                        classifyTarget(0);
                        switch(enemyStats[i][2]) {
                        case 9:
                            enemyFrameIndex = 0;
                            break;
                        case 10:
                            enemyFrameIndex = 1;
                            break;
                        case 11:
                            enemyFrameIndex = 2;
                            break;
                        case 12:
                            enemyFrameIndex = 3;
                            break;
                        case 13:
                            enemyFrameIndex = 4;
                            break;
                        case 14:
                            enemyFrameIndex = 5;
                            break;
                        case 15:
                            enemyFrameIndex = 6;
                            break;
                        }
                        break;
                    case 1:
                        switch(enemyStats[i][2]) {
                        // -30 and -20 are the forms of 0 and 8 used once the hero has been passed.
                        // They keep the same sprite in drawEnemies and are never switched back
                        // here, so each pass turns the enemy only once.
                        case -30:
                        case 0:
                            if(enemyStats[i][0] > playerX) {
                                enemyStats[i][2] = -30;
                            }
                            break;
                        case -20:
                        case 8:
                            if(enemyStats[i][0] < playerX) {
                                enemyStats[i][2] = -20;
                            }
                            break;
                        }
                        // Enemy 1 stops moving once its [3] reads 1001, the same value update
                        // watches to end the level.
                        if(enemyStats[i][3] != 1001) {
                            enemyStats[i][0] -= 3 * bossDir;
                        }
                        // The respawn limits sit just past the start points: from -70 the first
                        // move gives -67, and from 220 it gives 217. A fresh spawn is therefore
                        // not replaced on its first move.
                        if(enemyStats[i][0] < -71 || enemyStats[i][0] > 221) {
                            spawnEnemy(i);
                        }
                        break;
                    }
                }

                private void drawGround(Graphics g) {
                    // Seven 26 px tiles starting at x -5 cover the width at y 180, and four 52 px
                    // pieces starting at -15 do so at y 140.
                    for(loopIndex = 0; loopIndex < 7; loopIndex++) {
                        g.drawImage(rollImagesR[0], loopIndex * 26 - 5, 180, Graphics.TOP | Graphics.LEFT);
                    }
                    for(loopIndex = 0; loopIndex < 4; loopIndex++) {
                        g.drawImage(rollImagesR[1], loopIndex * 52 - 15, 140, Graphics.TOP | Graphics.LEFT);
                    }
                }
            };
            return;
        case 6:
            levelLogic = new LevelScreen(this) {

                int soldierDir;
                int heliDir;
                int launchTimer;
                Image standImage;
                Image parachuteImage;
                Image heliLeftImage;
                Image heliRightImage;
                Image heliImage;
                int[][] bombs;
                int[] smokeTicks;

                {
                    bulletData = new int[3][4];
                    activeIds = new int[3];
                    activeIds[0] = 0;
                    activeIds[1] = 1;
                    activeIds[2] = 2;
                    smokeTicks = new int[2];
                    crosshair = loadImage("/l2/zqx.png");
                    bombs = new int[2][5];
                    groundTile = loadImage("/l2/level_bg/bg.png");
                    horizonImage = loadImage("/l2/level_bg/bgt.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    parachuteImage = loadImage("/l2/xx/bt.png");
                    heliLeftImage = loadImage("/l4/h2.png");
                    heliRightImage = loadImage("/l4/h1.png");
                    enemyStats = new int[3][9];
                    for(loopIndex = 0; loopIndex < enemyStats.length; loopIndex++) {
                        setupEnemy(loopIndex);
                    }
                    loadImages();
                    // Same packing as level 3: slots 0..7 hold ea8..ea15 and slot 8 holds ea0,
                    // indexed by enemyFrameIndex.
                    enemyImagesSet = new Image[9];
                    enemyImagesSet[0] = loadImage("/l2/enemy/ea8.png");
                    enemyImagesSet[1] = loadImage("/l2/enemy/ea9.png");
                    enemyImagesSet[2] = loadImage("/l2/enemy/ea10.png");
                    enemyImagesSet[3] = loadImage("/l2/enemy/ea11.png");
                    enemyImagesSet[4] = loadImage("/l2/enemy/ea12.png");
                    enemyImagesSet[5] = loadImage("/l2/enemy/ea13.png");
                    enemyImagesSet[6] = loadImage("/l2/enemy/ea14.png");
                    enemyImagesSet[7] = loadImage("/l2/enemy/ea15.png");
                    enemyImagesSet[8] = loadImage("/l2/enemy/ea0.png");
                    currentEnemyImages = enemyImagesSet;
                    shadow = loadImage("/l2/xx/stand.png");
                    standImage = loadImage("/l2/enemy/stand.png");
                    mode = 1;
                    fireInterval = 6;
                    groundY = 168;
                    playerY = groundY;
                    playerX = 55;
                    updateMeter();
                }

                private void setupEnemy(int i) {
                    enemyStats[i][5] = -1;
                    switch(i) {
                    case 0:
                        enemyStats[i][3] = 50;
                        enemyStats[i][4] = 0;
                        enemyStats[i][8] = 1;
                        enemyStats[i][1] = 148;
                        enemyStats[i][6] = 0;
                        break;
                    case 1:
                        // Row 1 starts above the screen at y -20 and falls 2 px per frame to 148,
                        // which takes 84 frames.
                        enemyStats[i][1] = -20;
                        enemyStats[i][2] = 9;
                        enemyStats[i][3] = 40;
                        enemyStats[i][4] = -1;
                        enemyStats[i][7] = -1;
                        enemyStats[i][8] = 1;
                        break;
                    case 2:
                        enemyStats[i][3] = 300;
                        enemyStats[i][1] = 35;
                        enemyStats[i][7] = 1;
                        enemyStats[i][6] = 0;
                        break;
                    }
                    spawnEnemy(i);
                }

                private void spawnEnemy(int i) {
                    switch(i) {
                    case 0:
                        // Side pick for the soldier: from the right at x 210 facing 8, or from the
                        // left at x -40 facing 0.
                        if(random.nextInt() >= 0) {
                            enemyStats[i][2] = 8;
                            enemyStats[i][0] = 210;
                            enemyStats[i][7] = -10;
                            soldierDir = -1;
                            break;
                        }
                        enemyStats[i][2] = 0;
                        enemyStats[i][0] = -40;
                        enemyStats[i][7] = -20;
                        soldierDir = 1;
                        break;
                    case 1:
                        // x = |nextInt() % 176|, which gives 0..175.
                        delayCounter = random.nextInt() % 176;
                        if(Math.abs(delayCounter) >= 0 && Math.abs(delayCounter) <= 176) {
                            enemyStats[i][0] = Math.abs(delayCounter);
                            break;
                        }
                        enemyStats[i][0] = 28;
                        break;
                    case 2:
                        // Here heliDir is the direction of travel (x += 3 * heliDir), the opposite
                        // sense to bossDir in level 5. heliImage is chosen to match.
                        if(random.nextInt() >= 0) {
                            enemyStats[i][2] = 8;
                            enemyStats[i][0] = 220;
                            heliDir = -1;
                            heliImage = heliLeftImage;
                            break;
                        }
                        enemyStats[i][2] = 0;
                        enemyStats[i][0] = -70;
                        heliDir = 1;
                        heliImage = heliRightImage;
                        break;
                    }
                }

                public final void paintLevel(Graphics g) {
                    drawCityBackground(g);
                    if(ammo > 0) {
                        paintHero(g);
                    } else {
                        onTimerTick();
                    }
                    drawEnemies(g);
                    drawBombs(g);
                    drawScore(g);
                    drawPowerMeter(g);
                }

                private void drawEnemies(Graphics g) {
                    for(int i = 0; i < enemyStats.length; i++) {
                        updateEnemy(i);
                        switch(enemyStats[i][5]) {
                        case -2:
                            switch(i) {
                            case 2:
                                playCrashAnim(g, 1, enemyStats[i][0], enemyStats[i][1], i);
                                break;
                            default:
                                playHitAnim(g, 2, enemyStats[i][0], enemyStats[i][1] + 15, i);
                                break;
                            }
                            break;
                        case 1:
                            switch(i) {
                            case 0:
                                advanceFrame(0);
                                g.drawImage(activeFlash[enemyStats[i][4]], enemyStats[i][0] + baseY, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                                aimEnemy(0);
                                g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[i][0] + anchorX, enemyStats[i][1] + anchorY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[i][0] + anchorX + muzzleOffsetX, enemyStats[i][1] + anchorY + muzzleOffsetY, 0);
                                break;
                            case 1:
                                if(enemyStats[i][1] < 148) {
                                    g.drawImage(parachuteImage, enemyStats[i][0], enemyStats[i][1] - 20, Graphics.TOP | Graphics.HCENTER);
                                }
                                g.drawImage(standImage, enemyStats[i][0], enemyStats[i][1], Graphics.TOP | Graphics.HCENTER);
                                aimEnemy(1);
                                g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[i][0] + anchorX, enemyStats[i][1] + anchorY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[i][0] + anchorX + muzzleOffsetX, enemyStats[i][1] + anchorY + muzzleOffsetY, 1);
                                break;
                            case 2:
                                g.drawImage(heliImage, enemyStats[i][0] + 7, enemyStats[i][1] - 5, Graphics.TOP | Graphics.HCENTER);
                                // Smoke starts once the helicopter's [3] drops below 100, out of
                                // its starting 300.
                                if(enemyStats[i][3] < 100) {
                                    drawSmoke(g);
                                }
                                drawBossHealth(g, 2, 10, 300);
                                break;
                            }
                            break;
                        }
                    }
                }

                private void drawSmoke(Graphics g) {
                    for(int i = 0; i < smokeTicks.length; i++) {
                        if(smokeTicks[i]++ >= 2) {
                            smokeTicks[i] = 0;
                        }
                        // Smoke is drawn on the side opposite heliDir, behind the helicopter.
                        g.drawImage(bulletImages[smokeTicks[i]], enemyStats[2][0] - 5 * heliDir * (smokeTicks[i] + 2) + heliDir * 3,
                                    enemyStats[2][1] - smokeTicks[i] * (i + 1) * 3 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }

                private void updateEnemy(int i) {
                    checkEnemyHit(i);
                    switch(i) {
                    case 0:
                        faceHero(i);
                        enemyStats[i][0] += 2 * soldierDir;
                        updateEnemyFire(i);
                        // The soldier's respawn limits are one step past its start points, 210 and
                        // -40.
                        if(enemyStats[i][0] < -41 || enemyStats[i][0] > 211) {
                            spawnEnemy(i);
                        }
                        switch(enemyStats[i][3]) {
                        case 1001:
                            setupEnemy(i);
                            break;
                        }
                        break;
                    case 1:
                        // parachutes down, then stands and turns to the hero
                        if(enemyStats[i][1] >= 148) {
                            // 148 is the standing line in this level. drawEnemies draws the
                            // parachute only while y is above it.
                            enemyStats[i][1] = 148;
                            faceHero(i);
                        } else {
                            enemyStats[i][1] += 2;
                            classifyTarget(i);
                        }
                        updateEnemyFire(i);
                        // A soldier or parachutist whose [3] reads 1001 is set up again and
                        // re-enters.
                        switch(enemyStats[i][3]) {
                        case 1001:
                            setupEnemy(i);
                            break;
                        }
                        break;
                    case 2:
                        enemyStats[i][0] += 3 * heliDir;
                        // The helicopter respawns once it is beyond -71 or 221, one step past its
                        // start points of -70 and 220.
                        if(enemyStats[i][0] < -71 || enemyStats[i][0] > 221) {
                            spawnEnemy(i);
                        }
                        classifyTarget(i);
                        break;
                    }
                }

                // Faces left (8) when the hero is to the left, otherwise right (0); a tie counts
                // as right.
                private void faceHero(int i) {
                    if(enemyStats[i][0] > playerX) {
                        enemyStats[i][2] = 8;
                    }
                    if(enemyStats[i][0] <= playerX) {
                        enemyStats[i][2] = 0;
                    }
                }

                private void drawBombs(Graphics g) {
                    for(int i = 0; i < bombs.length; i++) {
                        switch(bombs[i][2]) {
                        case -1:
                            if(bombs[i][3] >= 3) {
                                bombs[i][2] = 0;
                                break;
                            }
                            g.drawImage(explosionImages[bombs[i][3]], bombs[i][0], bombs[i][1], Graphics.TOP | Graphics.LEFT);
                            bombs[i][3]++;
                            break;
                        case 1:
                            g.drawImage(bulletImage, bombs[i][0], bombs[i][1], Graphics.TOP | Graphics.LEFT);
                            drawBombFlame(g, i);
                            updateBomb(i);
                            break;
                        }
                    }
                }

                // Bombs are dropped 25 px below the helicopter every 41 updates, into the first
                // free slot.
                private void launchBomb() {
                    for(int i = 0; i < bombs.length; i++) {
                        if(bombs[i][2] == 0) {
                            bombs[i][2] = 1;
                            bombs[i][0] = enemyStats[2][0];
                            bombs[i][1] = enemyStats[2][1] + 25;
                            bombs[i][3] = 1;
                            return;
                        }
                    }
                }

                private void drawBombFlame(Graphics g, int i) {
                    if(explodeFrame++ >= 2) {
                        explodeFrame = 0;
                    }
                    switch(bombs[i][3]) {
                    case 0:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        g.drawImage(bulletImages[explodeFrame], bombs[i][0] - (explodeFrame + 2) * 3, bombs[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(bulletImages[explodeFrame], bombs[i][0], bombs[i][1] + (explodeFrame + 2) * 3, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        g.drawImage(bulletImages[explodeFrame], bombs[i][0] + (explodeFrame + 2) * 3, bombs[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }

                private void updateBomb(int i) {
                    // Same explosion rule as the level-5 missiles, but with no climbing phase.
                    // Heading 1 homes at once, and bombs steer toward playerX rather than playerX
                    // + 3.
                    if(!rectsOverlap(bombs[i][0], bombs[i][1], 5, 5, playerX, playerY - 20, 8, 10) && bombs[i][3] - moveRate != 8
                            && moveRate - bombs[i][3] != 8) {
                        switch(bombs[i][3]) {
                        case 0:
                        case 1:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            if(bombs[i][0] > playerX) {
                                bombs[i][0]--;
                            } else {
                                bombs[i][0]++;
                            }
                            if(bombs[i][1] < groundY - 20) {
                                bombs[i][1]++;
                            } else {
                                bombs[i][1] = groundY - 20;
                                if(bombs[i][0] >= playerX) {
                                    bombs[i][3] = 8;
                                    return;
                                }
                                if(bombs[i][0] < playerX) {
                                    bombs[i][3] = 0;
                                    return;
                                }
                            }
                            steerMissile(bombs, i);
                            break;
                        }
                        return;
                    }
                    bombs[i][2] = -1;
                    bombs[i][3] = 0;
                    switch(nextAction) {
                    case 1:
                        ammo -= 15;
                        break;
                    }
                }

                final void update() {
                    if(launchTimer++ >= 40) {
                        launchBomb();
                        launchTimer = 0;
                    }
                    // The level ends ten updates after the helicopter's [3] reads 1001.
                    switch(enemyStats[2][3]) {
                    case 1001:
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            ballooonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    }
                    handleGroundKey(heroFlags);
                }
            };
            break;
        }

    }

}
