import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable {

    public XiaoMIDlet midlet;
    public Thread thread;
    public boolean paused;
    int frameCounter;
    int state;
    int playerX;
    int playerY;
    int heroFlags;
    int ammo;
    int frame;
    int spriteX;
    int level;
    byte musicMode;
    byte shootStatus;
    byte nextAction;
    MenuScreen menuScreen;
    Image fontImage2;
    Image background;
    int offsetX;
    int offsetY;
    int animFrame;
    int anchorX;
    int anchorY;
    int stepX;
    int stepY;
    int baseX;
    int mode;
    int frameIndex;
    int heroPose;
    int explodeFrame;
    Image[] idleFrames;
    Image[] activeImages;
    Image[] explodeFrames2;
    Image[] cloudImages;
    Image[] explosionImages;
    Image[] flashFrames;
    Image bulletImage;
    Image ammoIcon;
    Image gunBaseImage;
    Image crosshair;
    /**
     * The enemyStats columns used here are x, y, aim class, hit points, animation frame, status,
     * fire cooldown and, in column 8, a shoot flag. Status 1 is targetable, -1 is off screen, -2
     * is destroyed and 0 is reset.
     */
    int[][] enemyStats;
    /**
     * Each bulletData row holds x, y, state and pose. State 0 or 1 means ready to respawn, -1 in
     * flight and -2 exploding. The pose slot is reused as the explosion frame counter once a hit
     * lands.
     */
    int[][] bulletData;
    int[] activeIds;
    boolean bombDropped;
    boolean aimReady;
    int jumpTick;
    int jumpVelocity;
    int labelX;
    int labelY;
    int delayCounter;
    int timer;
    int subTimer;
    int enemyFrameIndex;
    int mainNum;
    int moveY;
    int loopIndex;
    int lastInput;
    int groundY;
    int hitTally;
    int bonusCount;
    int levelScore;
    int idleTimer;

    final void advanceFrame(int slot) {
        switch (slot) {
        case -1:
            // Post-increment makes this cycle 0, 1, 2, 3, 0. The frame is always in 0 to 3,
            // matching the four cases below.
            if (frameIndex++ >= 3) {
                frameIndex = 0;
            }
            animFrame = frameIndex;
            break;
        default:
            if (enemyStats[slot][4]++ >= 3) {
                enemyStats[slot][4] = 0;
            }
            animFrame = enemyStats[slot][4];
            break;
        }
        // baseX and offsetX are shared fields, so the caller must use them before the next
        // advanceFrame or setupState call. Slot 1 gets its own tweaks, while -1, the hero, never
        // does.
        switch (animFrame) {
        case 0:
            baseX = -8;
            offsetX = 3;
            switch (slot) {
            case 1:
                baseX = -3;
                break;
            }
            break;
        case 1:
            baseX = -2;
            offsetX = -3;
            switch (slot) {
            case 1:
                baseX = -1;
                offsetX = 1;
                break;
            }
            break;
        case 2:
            baseX = -4;
            offsetX = -1;
            switch (slot) {
            case 1:
                offsetX = 4;
                break;
            }
            break;
        case 3:
            baseX = -7;
            offsetX = 2;
            switch (slot) {
            case 1:
                offsetX = 7;
                break;
            }
            break;
        }
    }

    final void paintPlayer(Graphics g) {
        setHeroPose(heroPose, mode, -1);
        if (mode != 3) {
            // Anchor 0x14 is TOP | LEFT. Mode 3 draws no hero image here, and mode 2 records the
            // label position instead of painting effects.
            g.drawImage(activeImages[heroPose], playerX + baseX + offsetX, playerY - 19 - 4 + offsetY, 0x14);
        }
        switch (mode) {
        case 2:
            labelX = playerX + baseX + offsetX + anchorX;
            labelY = playerY - 19 - 4 + anchorY;
            break;
        case 3:
            labelY = playerY - 19 - 4;
            break;
        default:
            paintEffects(g, heroPose,
                    playerX + baseX + offsetX + anchorX,
                    playerY - 19 - 4 + anchorY, -1);
            break;
        }
    }

    final void paintIdle(Graphics g) {
        // Gravity runs before drawing so the sprite appears at this frame's height.
        applyGravity();
        advanceFrame(-1);
        g.drawImage(idleFrames[frameIndex], playerX + baseX, playerY - 19, 0x14);
    }

    private void applyGravity() {
        if (bombDropped) {
            // The jump starts with jumpTick at -4, and integer division truncates toward zero, so
            // the velocity runs -3, -5, -6, -6, -6, -5, -3, 0, 4 and so on. The sprite rises,
            // hangs at the top, then falls until it reaches groundY.
            int old = jumpTick;
            jumpTick++;
            // velocity grows by the difference of the squared ticks
            jumpVelocity += (jumpTick * jumpTick - old * old) / 2;
            playerY += jumpVelocity;
            // Landing snaps to groundY and clears the flag, so groundY must be set before any jump
            // starts, or the fall never ends.
            if (playerY >= groundY) {
                playerY = groundY;
                bombDropped = false;
            }
        }
    }

    final void setupState(int pose) {
        // Poses 0 to 8 sweep from right to left. spriteX and frame give the beam endpoint: the
        // right edge for poses 0 to 3, straight up at playerX for pose 4, and the left edge for 5
        // to 8. In mode 2, baseX is set instead of the anchors.
        switch (pose) {
        case 0:
            switch (mode) {
            case 2:
                offsetX = -4;
                offsetY = -6;
                baseX = -2;
                break;
            default:
                offsetX = -2;
                offsetY = -6;
                anchorX = 17;
                anchorY = 0;
                break;
            }
            spriteX = 176;
            frame = playerY - 19;
            break;
        case 1:
            switch (mode) {
            case 2:
                offsetX = -5;
                offsetY = -6;
                baseX = 0;
                break;
            default:
                offsetX = -2;
                offsetY = -8;
                anchorX = 14;
                anchorY = -4;
                break;
            }
            spriteX = 176;
            frame = 130;
            break;
        case 2:
            switch (mode) {
            case 2:
                offsetX = -3;
                offsetY = -7;
                baseX = -3;
                break;
            default:
                offsetX = -2;
                offsetY = -10;
                anchorX = 14;
                anchorY = -5;
                break;
            }
            spriteX = 176;
            frame = 100;
            break;
        case 3:
            switch (mode) {
            case 2:
                offsetX = -5;
                offsetY = -7;
                baseX = 0;
                break;
            default:
                offsetX = -2;
                offsetY = -13;
                anchorX = 10;
                anchorY = -5;
                break;
            }
            spriteX = 176;
            frame = 25;
            break;
        case 4:
            switch (mode) {
            case 2:
                offsetX = -5;
                offsetY = -8;
                baseX = 0;
                break;
            default:
                offsetX = -2;
                offsetY = -14;
                anchorX = 2;
                anchorY = -6;
                break;
            }
            spriteX = playerX;
            frame = 0;
            break;
        case 5:
            switch (mode) {
            case 2:
                offsetX = -3;
                offsetY = -9;
                break;
            default:
                offsetX = -2;
                offsetY = -12;
                anchorX = -3;
                anchorY = -7;
                break;
            }
            spriteX = 0;
            frame = 30;
            break;
        case 6:
            switch (mode) {
            case 2:
                offsetX = -4;
                offsetY = -8;
                baseX = -5;
                break;
            default:
                offsetX = -6;
                offsetY = -10;
                anchorX = -3;
                anchorY = -7;
                break;
            }
            spriteX = 0;
            frame = 100;
            break;
        case 7:
            switch (mode) {
            case 2:
                offsetX = -6;
                offsetY = -5;
                baseX = -5;
                break;
            default:
                offsetX = -8;
                offsetY = -7;
                anchorX = -3;
                anchorY = -5;
                break;
            }
            spriteX = 0;
            frame = 130;
            break;
        case 8:
            switch (mode) {
            case 2:
                offsetX = -6;
                offsetY = -5;
                baseX = -2;
                break;
            default:
                offsetX = -8;
                offsetY = -6;
                anchorX = -4;
                anchorY = 0;
                break;
            }
            spriteX = 0;
            frame = playerY - 19;
            break;
        }
    }

    final void paintEffects(Graphics g, int pose, int x, int y, int shooter) {
        switch (shooter) {
        case -1:
            switch (mode) {
            case 1:
            case 4:
            case 5:
                // This fires once every delayCounter + 1 calls, e.g. every 7th frame with
                // delayCounter 6. Each firing runs the inner loop four times, so a target can lose
                // up to 12 points per firing.
                if (timer++ >= delayCounter) {
                    timer = 0;
                    subTimer = 0;
                    while (subTimer++ <= 3) {
                        for (int i = 0; i < activeIds.length; i++) {
                            enemyFrameIndex = activeIds[i];
                            aimReady = false;
                            switch (enemyStats[enemyFrameIndex][5]) {
                            case 1:
                                // The second test pairs pose 0 to 7 with aim classes 8 to 15, e.g.
                                // pose 3 hits class 11. Only the first matching enemy is hit in
                                // each pass.
                                if (pose + enemyStats[enemyFrameIndex][2] == 8
                                        || enemyStats[enemyFrameIndex][2] - pose == 8
                                        || enemyStats[enemyFrameIndex][2] + pose == -12
                                        || enemyStats[enemyFrameIndex][2] + pose == -30) {
                                    spriteX = enemyStats[enemyFrameIndex][0];
                                    frame = enemyStats[enemyFrameIndex][1];
                                    g.drawImage(crosshair, spriteX, frame, 0x11);
                                    aimReady = true;
                                    enemyStats[enemyFrameIndex][3] -= 3;
                                    if (enemyStats[enemyFrameIndex][3] <= 0) {
                                        enemyStats[enemyFrameIndex][5] = -2;
                                    }
                                }
                                break;
                            }
                            if (aimReady) {
                                break;
                            }
                        }
                        // The shot counter drops once per pass. When it runs out it is clamped at
                        // 0 and the hero goes back to mode 1.
                        if (bulletData[0][2]-- <= 0) {
                            bulletData[0][2] = 0;
                            mode = 1;
                            delayCounter = 6;
                        }
                        // spriteX and frame are only refreshed when a target matches. Otherwise
                        // the beam ends at the edge point setupState last chose for the pose.
                        g.setColor(0x00FF0000);
                        g.drawLine(x, y + 5, spriteX, frame);
                        g.drawImage(gunBaseImage, x, y, 0x14);
                    }
                }
                break;
            }
            break;
        default:
            switch (enemyStats[shooter][8]) {
            case 1:
                // Shooters other than 0 to 4 and 6 keep whatever mainNum last held, and moveShot
                // also writes that field. mainNum is then reused as the loop counter, which draws
                // the beam three times.
                switch (shooter) {
                case 0:
                case 3:
                case 4:
                case 6:
                    mainNum = 10;
                    break;
                case 1:
                case 2:
                    mainNum = 12;
                    break;
                }
                // An enemy fires on every (mainNum + 1)-th frame, e.g. every 11th for shooter 0.
                if (enemyStats[shooter][6]++ >= mainNum) {
                    enemyStats[shooter][6] = 0;
                    mainNum = 0;
                    while (mainNum++ <= 2) {
                        spriteX = playerX + 3;
                        frame = playerY - 19;
                        g.setColor(0x00FFE612);
                        g.drawLine(x, y + 5, spriteX, frame);
                        g.drawImage(gunBaseImage, x, y, 0x14);
                        g.drawImage(crosshair, spriteX - 4, frame, 0x14);
                    }
                    // Ammo is only spent when nextAction is 1.
                    switch (nextAction) {
                    case 1:
                        ammo--;
                        break;
                    }
                }
                break;
            }
            break;
        }
    }

    final void paintHud(Graphics g, int posX, int posY) {
        // A spent or ready shot is relaunched from posX, posY in the current heroPose. initShot
        // sets the state to -1, so the second switch moves it in this same frame.
        switch (bulletData[0][2]) {
        case 0:
        case 1:
            initShot(posX, posY, heroPose, 0);
            break;
        }
        switch (bulletData[0][2]) {
        case -2:
            playShotAnim(g, 0, bulletData[0][0], bulletData[0][1]);
            break;
        case -1:
            moveShot(0);
            // explodeFrame is wrapped before drawing, so flashFrames is only indexed 0 to 2. The
            // flash steps along stepX and stepY, which point opposite to the bullet's motion and
            // so trail behind it.
            if (explodeFrame >= 3) {
                explodeFrame = 0;
            }
            g.drawImage(flashFrames[explodeFrame],
                    bulletData[0][0] + stepX * (explodeFrame + 1),
                    bulletData[0][1] + stepY * (explodeFrame + 1), 0x14);
            explodeFrame++;
            g.drawImage(bulletImage, bulletData[0][0], bulletData[0][1], 0x14);
            break;
        }

        TextRenderer.drawText(g, "W:", 155, 2, fontImage2);
        g.drawImage(ammoIcon, 160, 1, 0x14);
        g.drawImage(cloudImages[0], 161, 4, 0x14);
        if (idleTimer >= 20) {
            mode = 1;
            delayCounter = 6;
            idleTimer = 0;
        }
    }

    final void initShot(int px, int py, int playerPose, int bulletNum) {
        // These are muzzle offsets per pose. Pose 4, straight up, fires from posX, posY unchanged.
        switch (playerPose) {
        case 0:
            px -= 10;
            py += 3;
            break;
        case 1:
            px -= 11;
            py += 10;
            break;
        case 2:
            px -= 11;
            py += 15;
            break;
        case 3:
            px -= 6;
            py += 13;
            break;
        case 5:
            px += 1;
            py += 12;
            break;
        case 6:
            px += 2;
            py += 10;
            break;
        case 7:
            px += 5;
            py += 8;
            break;
        case 8:
            px += 10;
            py += 4;
            break;
        }
        bulletData[bulletNum][0] = px;
        bulletData[bulletNum][1] = py;
        bulletData[bulletNum][3] = playerPose;
        bulletData[bulletNum][2] = -1;
    }

    final void moveShot(int bulletNum) {
        // mainNum and moveY are the per-frame velocity, e.g. pose 2 moves 6 right and 10 up. The
        // bounds test runs before the move, so the bullet takes one more step after it crosses the
        // edge.
        switch (bulletData[bulletNum][3]) {
        case 0:
            mainNum = 5;
            moveY = 0;
            stepX = -6;
            stepY = 0;
            if (bulletData[bulletNum][0] > 176) {
                bulletData[bulletNum][2] = 1;
            }
            break;
        case 1:
            mainNum = 6;
            moveY = -4;
            stepX = -3;
            stepY = 1;
            if (bulletData[0][0] > 176) {
                bulletData[0][2] = 1;
            }
            break;
        case 2:
            mainNum = 6;
            moveY = -10;
            stepX = -2;
            stepY = 2;
            if (bulletData[0][1] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 3:
            mainNum = 4;
            moveY = -6;
            stepX = -1;
            stepY = 3;
            if (bulletData[0][1] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 4:
            mainNum = 0;
            moveY = -10;
            stepX = 0;
            stepY = 5;
            if (bulletData[0][1] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 5:
            mainNum = -3;
            moveY = -8;
            stepX = 1;
            stepY = 3;
            if (bulletData[0][0] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 6:
            mainNum = -4;
            moveY = -6;
            stepX = 2;
            stepY = 2;
            if (bulletData[0][0] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 7:
            mainNum = -4;
            moveY = -2;
            stepX = 3;
            stepY = 1;
            if (bulletData[0][0] < 0) {
                bulletData[0][2] = 1;
            }
            break;
        case 8:
            mainNum = -5;
            moveY = 0;
            stepX = 5;
            stepY = 0;
            if (bulletData[bulletNum][0] < 0) {
                bulletData[bulletNum][2] = 1;
            }
            break;
        }
        bulletData[bulletNum][0] += mainNum;
        bulletData[bulletNum][1] += moveY;

        switch (bulletNum) {
        case 0:
            // The || skips checkCollision once the bullet is already off screen. Every shot that
            // ends, by hit or by leaving, counts toward the 20 that paintHud uses to reset the
            // mode.
            if (bulletData[bulletNum][2] == 1
                    || checkCollision()) {
                idleTimer++;
            }
            break;
        }
    }

    public final boolean checkCollision() {
        for (int i = 0; i < activeIds.length; i++) {
            loopIndex = activeIds[i];
            switch (enemyStats[loopIndex][5]) {
            case 1:
                // The bullet is treated as a 5 by 5 box and the enemy as 10 by 20. Only the first
                // enemy hit takes damage, 20 points.
                boolean hit = rectsOverlap(
                        bulletData[0][0], bulletData[0][1], 5, 5,
                        enemyStats[loopIndex][0], enemyStats[loopIndex][1], 10, 20);
                if (hit) {
                    enemyStats[loopIndex][3] -= 20;
                    // Zeroing column 3 restarts it as the explosion frame counter for
                    // playShotAnim. The explosion is drawn 9 left and 4 above the enemy.
                    bulletData[0][3] = 0;
                    bulletData[0][2] = -2;
                    bulletData[0][0] = enemyStats[loopIndex][0] - 9;
                    bulletData[0][1] = enemyStats[loopIndex][1] - 4;
                    // Strictly below zero here, while the beam in paintEffects destroys at zero or
                    // below.
                    if (enemyStats[loopIndex][3] < 0) {
                        enemyStats[loopIndex][5] = -2;
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    final void playShotAnim(Graphics g, int bulletNum, int x, int y) {
        // This draws frames 0 to 2, then on the fourth call marks the shot ready without drawing.
        if (bulletData[bulletNum][3] >= 3) {
            bulletData[bulletNum][2] = 1;
            bulletData[bulletNum][3] = 0;
            return;
        }
        g.drawImage(explosionImages[bulletData[bulletNum][3]], x, y, 0x14);
        bulletData[bulletNum][3]++;
    }

    final void playHitAnim(Graphics g, int bulletNum, int x, int y, int enemyNum) {
        if (bulletData[bulletNum][3] <= 1) {
            g.drawImage(explodeFrames2[bulletData[bulletNum][3]], x, y, 0x14);
            bulletData[bulletNum][3]++;
            return;
        }

        bulletData[bulletNum][2] = 1;
        bulletData[bulletNum][3] = 0;

        // Status 0 with 1001 hit points parks the enemy after its two-frame explosion.
        enemyStats[enemyNum][5] = 0;
        enemyStats[enemyNum][3] = 1001;

        addScore(5);
    }

    final void playImpactAnim(Graphics g, int bulletNum, int x, int y, int enemyNum) {
        if (bulletData[bulletNum][3] >= 3) {
            bulletData[bulletNum][2] = 1;
            bulletData[bulletNum][3] = 0;

            enemyStats[enemyNum][5] = 0;
            enemyStats[enemyNum][3] = 1001;

            addScore(20);
            return;
        }

        g.drawImage(explosionImages[bulletData[bulletNum][3]], x, y, 0x14);
        bulletData[bulletNum][3]++;
    }

    private void addScore(int points) {
        // On level 3 every scoring event is worth 100, whatever points says. Only 5 and 20 are
        // tallied, so any other value counts toward neither hitTally nor bonusCount.
        switch (level) {
        case 3:
            levelScore += 100;
            break;
        default:
            levelScore += points;
            break;
        }
        switch (points) {
        case 5:
            hitTally++;
            break;
        case 20:
            bonusCount++;
            break;
        }
    }

    final void classifyTarget(int enemyNum) {
        // dx is the enemy x minus playerX. The classes run 9 for dx 87..175, 10 for 31..86, 11 for
        // 6..30, 12 for |dx| <= 5, 13 for -29..-6, 14 for -90..-30 and 15 below -90. With playerX
        // 72 and enemy x 120, dx is 48, so the class is 10. Enemies at x 176 or more keep their
        // old class.
        if (enemyStats[enemyNum][0] < 176) {
            if (enemyStats[enemyNum][0] - playerX < 176
                    && enemyStats[enemyNum][0] - playerX > 86) {
                enemyStats[enemyNum][2] = 9;
                return;
            }
            if (enemyStats[enemyNum][0] - playerX <= 86
                    && enemyStats[enemyNum][0] - playerX > 30) {
                enemyStats[enemyNum][2] = 10;
                return;
            }
            if (enemyStats[enemyNum][0] - playerX <= 30
                    && enemyStats[enemyNum][0] - playerX > 5) {
                enemyStats[enemyNum][2] = 11;
                return;
            }
            if (Math.abs(enemyStats[enemyNum][0] - playerX) <= 5) {
                enemyStats[enemyNum][2] = 12;
                return;
            }
            if (playerX - enemyStats[enemyNum][0] > 5
                    && playerX - enemyStats[enemyNum][0] < 30) {
                enemyStats[enemyNum][2] = 13;
                return;
            }
            if (playerX - enemyStats[enemyNum][0] >= 30
                    && playerX - enemyStats[enemyNum][0] <= 90) {
                enemyStats[enemyNum][2] = 14;
                return;
            }
            if (playerX - enemyStats[enemyNum][0] > 90) {
                enemyStats[enemyNum][2] = 15;
                return;
            }
        }
    }

    final void setTargetOffsets(int enemyNum) {
        // Only classes 0 and 8 to 15 set offsets. Any other class leaves the previous values in
        // place.
        switch (enemyStats[enemyNum][2]) {
        case 0:
            offsetX = -5;
            offsetY = -4;
            anchorX = 16;
            anchorY = 0;
            break;
        case 8:
            offsetX = -12;
            offsetY = -4;
            anchorX = -4;
            anchorY = 0;
            break;
        case 9:
            offsetX = -12;
            offsetY = -5;
            anchorX = -4;
            anchorY = 5;
            break;
        case 10:
            offsetX = -11;
            offsetY = -5;
            anchorX = -6;
            anchorY = 8;
            break;
        case 11:
            offsetX = -8;
            offsetY = -4;
            anchorX = -4;
            anchorY = 10;
            break;
        case 12:
            offsetX = -6;
            offsetY = -4;
            anchorX = -1;
            anchorY = 14;
            break;
        case 13:
            offsetX = -7;
            offsetY = -2;
            anchorX = 13;
            anchorY = 11;
            break;
        case 14:
            offsetX = -7;
            offsetY = -3;
            anchorX = 14;
            anchorY = 9;
            break;
        case 15:
            offsetX = -7;
            offsetY = -3;
            anchorX = 16;
            anchorY = 5;
            break;
        }
    }

    final void selectTargetFrame(int enemyNum) {
        // For classes 8 to 15 the frame is class minus 8, and class 0 uses frame 8.
        switch (enemyStats[enemyNum][2]) {
        case 0:
            enemyFrameIndex = 8;
            break;
        case 8:
            enemyFrameIndex = 0;
            break;
        case 9:
            enemyFrameIndex = 1;
            break;
        case 10:
            enemyFrameIndex = 2;
            break;
        case 11:
            enemyFrameIndex = 3;
            break;
        case 12:
            enemyFrameIndex = 4;
            break;
        case 13:
            enemyFrameIndex = 5;
            break;
        case 14:
            enemyFrameIndex = 6;
            break;
        case 15:
            enemyFrameIndex = 7;
            break;
        }
    }

    final void updateTargetState(int enemyNum) {
        // Only enemies with -10 < x < 176 and y > 0 that are currently off screen become
        // targetable. Destroyed or parked enemies keep their status while inside the window.
        if (enemyStats[enemyNum][0] < 176 && enemyStats[enemyNum][0] > -10) {
            if (enemyStats[enemyNum][1] > 0
                    && enemyStats[enemyNum][5] == -1) {
                enemyStats[enemyNum][5] = 1;
            }
        } else {
            enemyStats[enemyNum][5] = -1;
        }
    }

    final void handleKey(int wParam) {
        // Only the low 16 bits are matched. Left pushes heroPose up toward 8 and right down toward
        // 0, while mode 3 snaps it straight to the end pose.
        switch (wParam & 0xFFFF) {
        case 8:
            playerX -= 2;
            // Here playerX is clamped to 56..88. lastInput is 1 for left, 3 for right and 2 after
            // reset.
            if (playerX < 56) {
                playerX = 56;
            }
            lastInput = 1;
            switch (mode) {
            case 3:
                heroPose = 8;
                break;
            default:
                if (heroPose < 8) {
                    heroPose++;
                }
                break;
            }
            // Called for every key, even ones not handled above. A jump starts only while flag
            // 0x04 is set and the hero is on the ground.
            maybeStartJump();
            break;
        case 16:
            playerX += 2;
            if (playerX > 88) {
                playerX = 88;
            }
            lastInput = 3;
            switch (mode) {
            case 3:
                heroPose = 0;
                break;
            default:
                if (heroPose > 0) {
                    heroPose--;
                }
                break;
            }
            maybeStartJump();
            break;
        default:
            maybeStartJump();
            break;
        }
    }

    private void maybeStartJump() {
        if ((heroFlags & 4) != 0 && !bombDropped) {
            bombDropped = true;
            jumpTick = -4;
            jumpVelocity = 0;
        }
    }

    final void handleKeyMove(int wParam) {
        switch (wParam & 0xFFFF) {
        case 8:
            // The bound is tested before the 3-pixel step, so x can end just past it, e.g. 11
            // becomes 8 and 165 becomes 168.
            if (playerX > 10) {
                playerX -= 3;
            }
            switch (mode) {
            case 3:
                heroPose = 8;
                break;
            default:
                if (heroPose < 8) {
                    heroPose++;
                }
                break;
            }
            maybeStartJump();
            break;
        case 16:
            if (playerX < 166) {
                playerX += 3;
            }
            switch (mode) {
            case 3:
                heroPose = 0;
                break;
            default:
                if (heroPose > 0) {
                    heroPose--;
                }
                break;
            }
            maybeStartJump();
            break;
        default:
            maybeStartJump();
            break;
        }
    }

    final void moveByKey(int wParam) {
        // This moves playerX with no bounds.
        switch (wParam & 0xFFFF) {
        case 8:
            playerX -= 2;
            break;
        case 16:
            playerX += 2;
            break;
        }
    }

    private void reset() {
        heroFlags = 0;
        lastInput = 2;
    }

    private void handleCommand(int command) {
        switch (command) {
        // Each assignment replaces every flag, so only one is held at a time. Each digit key, '2',
        // '4', '5', '6' and '8', shares a case with a negative FullCanvas key code.
        case -7:
            paused = !paused;
            break;
        case -6:
            state = 2;
            break;
        case -5:
        case 53:
            heroFlags = 0x04;
            break;
        case -4:
        case 54:
            heroFlags = 0x10;
            break;
        case -3:
        case 52:
            heroFlags = 0x08;
            break;
        case -2:
        case 0x38:
            heroFlags = 0x40;
            break;
        case -1:
        case 50:
            heroFlags = 0x80;
            break;
        }
    }

    final void paintSplash(Graphics g) {
        g.drawImage(background, 0, 0, 0x14);
    }

    public final void showMenu() {
        midlet.display.setCurrent(menuScreen);
    }

}
