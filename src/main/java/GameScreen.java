import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas implements Runnable  {
    public XiaoMIDlet midlet;

    public Thread gameThread;

    /**
     * While set in state 0, levelLogic.update is skipped, so game time stops, and only the PAUSE
     * overlay is drawn.
     */
    public boolean paused;

    int frameCount;

    /**
     * Values handled by paint: 0 play or pause overlay, 1 results, 2 builds the in-game menu page
     * and then moves to 5, 4 loading, 5 status panel and music, 8 mission end, 9 intro bar, 10
     * country selector, 11 confirm screen, 55 second loading path. Any other value paints nothing.
     */
    int state;

    public Random random = new Random();

    int playerX;
    int playerY;
    /**
     * Bits of the held key: 4 is the fire request that level 1 consumes in checkInput, 8 and 0x10
     * move left and right, and 0x40 and 0x80 change the scroll speed in level 1.
     */
    int keyFlags;
    int ammo;
    int frame;
    int spriteX;
    int score;
    /**
     * Level select sets 1 to 6. States 4, 8 and 55 reset it to 1 on their own paths.
     */
    int level;
    /**
     * Read in state 8: 2 shows Mission Complete, 3 shows Mission Failed.
     */
    byte bonusType;
    /**
     * 1 means music on (state 5 calls playMusic), 2 means off (state 5 calls stopMusic). The menus
     * label the toggle with the opposite action.
     */
    byte musicMode;
    /**
     * Route taken by loading state 4 and by states 8 and 55. -10 leads to the completion text, -4
     * is the pause menu's Main Menu, -2 ends in the submit screen, -1 is level select, 1 is story
     * mode.
     */
    byte nextAction;

    /**
     * The fill calls use these sizes, but most drawing uses the literals 176 and 208 directly.
     * Changing these fields alone does not resize the game.
     */
    int screenWidth = 176;

    int height = 208;//Screen Height

    Player musicPlayer;
    LevelScreen levelLogic;
    MenuScreen.MenuPage menu;
    MenuScreen menuScreen;
    ScoreScreen scoreScreen;
    CountrySelector countrySelector;
    TextRenderer textRenderer;

    Image fontImage;
    Image textImage;
    Image highlightImage;
    Image fontImage2;
    Image background;
    Image currentImage;
    Image cursorImage;

    int offsetX;
    int offsetY;
    int balloonFlag;
    int anchorX;
    int anchorY;
    int stepX;
    int stepY;
    int baseX;
    int mode;
    int frameIndex;
    int heroPose;
    int explodeFrame;

    Image[] heroWalkFrames;
    Image[] heroImages;
    Image[] activeImages;
    Image[] heroImagesArmed;
    Image[] enemyImagesArmed;
    Image[] currentEnemyImages;
    Image[] heroThrowFrames;
    Image[] enemyDeathFrames;
    Image[] cloudImages;
    Image[] planeImages;
    Image[] rollImagesR;
    Image[] explosionImages;
    Image[] enemyWalkRightFrames;
    Image[] enemyImagesSet;
    Image[] flashFrames;

    Image groundTile;
    Image heroStandImage;
    Image bulletImage;
    Image horizonImage;
    Image ammoIcon;
    Image gunBaseImage;
    Image balloonImage;
    Image crosshair;
    Image statusBar;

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
    int[][] enemyStates;
    int[] activeIds;

    boolean bombDropped;
    boolean windowReached;
    boolean aimReady;
    boolean parachuteCaught;

    int jumpTick;
    int jumpVelocity;
    int labelX;
    int labelY;
    int fireInterval;
    int timer;
    int beamPass;
    int enemyFrameIndex;
    int mainNum;
    int moveY;
    int moveChoice;
    int scrollOffset;
    int loopIndex;
    int velocity;
    int scrollSpeed;
    int groundY;
    int hitTally;
    int bonusCount;
    /**
     * Per-state repaint counter. paint resets it to 0 on the moves it makes itself (2 to 5, 4 to
     * 11, 55 to 5). Holds keep it at a fixed step by decrementing it once per repaint.
     */
    int stateStep;

    /**
     * Set by the pause menu's Main Menu. Cleared again at state 4 step 21 for nextAction -4 and at
     * state 55 step 15.
     */
    boolean quitToMenu;

    long startTime;
    long elapsedTime;

    int levelScore;
    int bobOffset;
    int spentShots;

    /**
     * Called from the game thread itself, this does nothing. From any other thread it starts a new
     * thread and replaces the gameThread reference.
     */
    final void startThread() {
        if (Thread.currentThread()
                != gameThread) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public GameScreen(XiaoMIDlet app) {
        midlet = app;
        state = 9;


        textRenderer = new TextRenderer(screenWidth, height);

        fontImage = loadImage("/t/wH.png");
        loadImage("/t/bH.png");
        fontImage2 = loadImage("/t/wM.png");
        textImage = loadImage("/t/bM.png");
        highlightImage = loadImage("/t/M2.png");
        background = loadImage("/menubg.png");


        cursorImage = loadImage("/btn1.png");

        startMusic();
        // This must be set before the menu is built, because the menu's initializer calls
        // setMode(0), which reads musicMode to fill the empty sound label. Left at 0, neither
        // case matches and the label stays "".
        musicMode = 1;
        // Each key action accepts a negative handset code and the matching digit's character code.
        // 53 is '5', 50 is '2', 56 is '8', 35 is '#' and 42 is '*'.
        menu = new MenuScreen.MenuPage() {

            String[] items;
            Image buttonImage;
            int selected, screen, itemCount;

            {
                buttonImage = loadImage("/btn0.png");

                setMode(0);
            }

            final void setMode(int screenId) {
                screen = screenId;
                switch (screen) {
                    case 0:
                        // Index 3 is a placeholder filled below with the sound toggle label.
                        // selectItem rewrites items[3] directly, so the toggle must stay at that
                        // position.
                        items = new String[]{
                            "Start Game", "Instructions", "High Score", "", "Global Scorecard", "About Brightgames",
                            "Exit"
                        };
                        // The label names the action the next press will perform. Mode 1 offers
                        // "Sound off".
                        switch (musicMode) {
                            case 1:
                                items[3] = "Sound off";
                                break;

                            case 2:
                                items[3] = "Sound on";
                                break;
                        }

                        break;

                    case 1:
                        textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                        break;

                    case 4:
                        textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                        break;

                    case 5:
                        textRenderer.setText("Did you know that pufferfish is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightgames.example. What r u waiting for? Get Hooked!", 20);
                        break;

                    case 6:
                        textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                        break;

                    case 10:
                        items = new String[]{
                            "Main Menu", "Story Mode", "Action Mode"
                        };
                        break;

                    case 20:
                        items = new String[]{
                            "Main Menu", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6"
                        };
                        break;

                    case 30:
                        textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                        break;

                    // The pause menu keeps its sound toggle at index 1, which selectItem rewrites
                    // directly.
                    case 99:
                        items = new String[]{
                            "Continue", "", "Main Menu", "Exit"
                        };
                        switch (musicMode) {
                            case 1:
                                items[1] = "Sound off";
                                break;

                            case 2:
                                items[1] = "Sound on";
                                break;

                        }


                        break;

                    default:
                        break;
                }
                // Text-only screens (1, 2, 4, 5, 6, 30) never replace items, so itemCount and the
                // drawn items keep the last menu array. setMode(0) must therefore run before any
                // of those screens, or items is still null here.
                itemCount = items.length;
                // Each menu opens with its first entry selected.
                selected = 0;


            }

            final void paintPage(Graphics graphics) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, height);

                paintSplash(graphics);
                int row;
                switch (screen) {
                    case 0:
                    case 10:
                    case 20:
                    case 99:

                        drawItems(graphics, items);
                        return;


                    case 1:
                    case 5:
                    case 6:
                    case 30:
                        drawTitle(graphics);
                        break;

                    case 2:
                        TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);

                        // Scores are right of centre at x = 132 and names at x = 50, with rows at
                        // y = 50 + 17 * row. Both arrays must hold at least 5 entries.
                        for (row = 0; row < 5; ++row) {
                            TextRenderer
                                    .drawString(graphics, midlet.highScores[row] + "", 132, 30 + 17 * row + 20, fontImage2);
                        }

                        for (row = 0; row < 5; ++row) {
                            TextRenderer
                                    .drawString(graphics, midlet.highScoreNames[row] + "", 50, 30 + 17 * row + 20, fontImage2);
                        }
                        break;


                    case 4:
                        textRenderer.drawText(graphics, 20, 20, fontImage);
                        TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                        TextRenderer
                                .drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                }

            }

            // Rows are 18 pixels apart, starting at y = 10, with the label 4 pixels lower. Seven
            // items end at y = 118. The button and text share the horizontal centre. Only the
            // button image marks the selection.
            private void drawItems(Graphics graphics, String[] labels) {
                for (int index = 0; index < labels.length; ++index) {
                    if (index == selected) {
                        graphics.drawImage(cursorImage, screenWidth / 2, 10 + index * 18, Graphics.TOP | Graphics.HCENTER);

                        TextRenderer.drawString(graphics, labels[index], screenWidth / 2, 14 + index * 18, textImage);
                    } else {
                        graphics.drawImage(buttonImage, screenWidth / 2, 10 + index * 18, Graphics.TOP | Graphics.HCENTER);

                        TextRenderer.drawString(graphics, labels[index], screenWidth / 2, 14 + index * 18, textImage);
                    }


                }


            }

            private void drawTitle(Graphics graphics) {
                textRenderer.drawText(graphics, 12, 12, fontImage);
            }

            final void handleKey(int keyCode) {
                switch (screen) {
                    case 1:
                    case 2:
                    case 5:

                        switch (keyCode) {
                            case -5:
                            case 53:
                                // screen is assigned directly rather than through setMode. This
                                // still shows the main menu, because the info screens never
                                // replaced items and selected was reset when they opened.
                                screen = 0;
                                break;
                        }
                        return;

                    case 4:
                        switch (keyCode) {
                            case -7:
                            case 35:
                                screen = 0;
                                return;

                            // Only this branch leaves the menu. It hands the display to
                            // scoreScreen, and the menu's screen stays at 4.
                            case -6:
                            case 42:
                                scoreScreen.refresh();
                                midlet.display.setCurrent(scoreScreen);

                        }
                        return;


                    // On the completion screen, any key swaps in the submit text and changes
                    // state. screen is left at 6.
                    case 6:
                        textRenderer
                                .setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                        state = 11;
                        return;

                    // Screens 0, 10, 20, 30 and 99 fall through to here. Screen 30 has no menu of
                    // its own, so only fire matters there and it moves on to the mode choice.
                    default:
                        selectItem(keyCode);
                }

            }

            private void selectItem(int keyCode) {
                switch (keyCode) {
                    case -5:
                    case 53:
                        switch (screen) {
                            case 0:
                                switch (selected) {
                                    case 0:
                                        setMode(30);
                                        break;

                                    case 1:
                                        setMode(1);
                                        break;

                                    case 2:
                                        setMode(2);
                                        break;

                                    // This only flips musicMode and rewrites the label in place.
                                    // It does not rebuild the menu, so the selection stays on this
                                    // entry.
                                    case 3:

                                        switch (musicMode) {
                                            case 1:
                                                items[3] = "Sound on";
                                                musicMode = 2;
                                                return;

                                            case 2:
                                                items[3] = "Sound off";
                                                musicMode = 1;

                                        }

                                        return;

                                    case 4:
                                        setMode(4);
                                        break;

                                    case 5:
                                        setMode(5);
                                        break;

                                    case 6:
                                        midlet.exit();
                                }

                                break;

                            case 10:
                                switch (selected) {
                                    case 0:
                                        setMode(0);
                                        break;

                                    case 1:
                                        // This starts story mode. nextAction 1 also makes
                                        // loadImages load the status bar.
                                        state = 4;
                                        nextAction = 1;

                                        stopMusic();
                                        break;

                                    case 2:
                                        setMode(20);
                                        // Action mode goes through level selection first, with
                                        // nextAction -1.
                                        nextAction = -1;
                                        stopMusic();
                                }

                                break;

                            case 20:
                                switch (selected) {
                                    case 0:
                                        setMode(0);
                                        break;

                                    default:
                                        // Entry 0 is "Main Menu", so entries 1..6 map straight to
                                        // "Level 1".."Level 6".
                                        level = selected;
                                        state = 4;

                                        stopMusic();
                                }

                                break;

                            case 30:
                                setMode(10);
                                break;


                            case 99:
                                switch (selected) {
                                    case 0:
                                        state = 0;
                                        break;
                                    case 1:
                                        switch (musicMode) {
                                            case 1:
                                                items[1] = "Sound on";
                                                musicMode = 2;
                                                return;

                                            case 2:
                                                items[1] = "Sound off";
                                                musicMode = 1;

                                        }

                                        return;

                                    // This sets the same state as starting a game, but nextAction
                                    // -4 and quitToMenu distinguish leaving a game in progress.
                                    case 2:
                                        state = 4;
                                        nextAction = -4;
                                        quitToMenu = true;
                                        break;

                                    case 3:
                                        midlet.exit();
                                }
                        }

                        return;

                    case -2:
                    case 56:
                        // Moving down from the last entry wraps to 0.
                        selected = (selected + 1) % itemCount;

                        return;

                    case -1:
                    case 50:
                        // Moving up from 0 wraps to the last entry. With 7 items, 0 becomes 6.
                        if (--selected < 0) {
                            selected += itemCount;
                        }

                        return;
                }
            }
        };


        scoreScreen = new ScoreScreen(app);
        countrySelector = new CountrySelector() {

            int group = 0;
            int item = 0;
            String[] letters = {
                "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y",
                "z"
            };

            String[][] countries = {
                {
                    "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"
                }
                , {
                    "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"
                }
                , {
                    "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"
                }
                , {
                    "Denmark", "other"
                }
                , {
                    "Ecuador", "Egypt", "Estonia", "Ethiopia", "other"
                }
                , {
                    "Finland", "France", "other"
                }
                , {
                    "Germany", "Ghana", "Greece", "other"
                }
                , {
                    "Hong Kong", "Hungary", "other"
                }
                , {
                    "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"
                }
                , {
                    "Jamaica", "Japan", "Jordan", "other"
                }
                , {
                    "Kazakhstan", "Kenya", "Kuwait", "other"
                }
                , {
                    "Latvia", "Lebanon", "Libya", "Lithuania", "other"
                }
                , {
                    "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"
                }
                , {
                    "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"
                }
                , {
                    "Oman", "other"
                }
                , {
                    "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"
                }
                , {
                    "Qatar", "other"
                }
                , {
                    "Romania", "Russia", "other"
                }
                , {
                    "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland",
                    "Syria", "other"
                }
                , {
                    "Taiwan", "Tanzania", "Thailand", "Turkey", "other"
                }
                , {
                    "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"
                }
                , {
                    "Venezuela", "Vietnam", "other"
                }
                , {
                    "other"
                }
                , {
                    "other"
                }
                , {
                    "Yemen", "other"
                }
                , {
                    "Zambia", "Zimbabwe", "other"
                }


            };

            final void paint(Graphics graphics) {
                paintSplash(graphics);
                TextRenderer.drawString(graphics, "select your country", screenWidth / 2, 10, fontImage2);
                // Only 15 letters fit in a row; past that the row scrolls with the selection
                for (int i = 0; i < 15; i++) {
                    // With the selected letter among the first 15, letters a..o are drawn in
                    // place. Beyond that the row shifts so the selection stays in the last slot.
                    // For example, with group 20 ('u'), slot i shows letters[i + 6], so slot 0 is
                    // 'g' and slot 14 is 'u'.
                    if (group < 15) {
                        if (i == group) {
                            TextRenderer.drawString(graphics, letters[i], 18 + i * 10, 30, highlightImage);

                            continue;
                        }
                        TextRenderer.drawString(graphics, letters[i], 18 + i * 10, 30, fontImage2);
                        continue;
                    }


                    // Past the first 15 letters the selection is always in slot 14, at x = 18 + 14
                    // * 10 = 158, inside the 176-pixel width.
                    if (i == 14) {
                        TextRenderer.drawString(graphics, letters[i + group - 14], 18 + i * 10, 30, highlightImage);

                        continue;
                    }
                    TextRenderer.drawString(graphics, letters[i + group - 14], 18 + i * 10, 30, fontImage2);
                }


                // Rows are 10 pixels apart from y = 50. The longest group has 12 entries, so its
                // last row is at y = 160.
                for (int i = 0; i < (countries[group]).length; i++) {
                    if (i == item) {
                        TextRenderer.drawString(graphics, countries[group][i], screenWidth / 2, 50 + i * 10, highlightImage);
                        continue;
                    }
                    TextRenderer.drawString(graphics, countries[group][i], screenWidth / 2, 50 + i * 10, fontImage2);
                }
            }


            final void handleKey(int keyCode) {
                switch (keyCode) {
                    case -5:
                    case 53:
                        // Fire accepts whatever entry is highlighted, including "other".
                        midlet.country = countries[group][item];
                        showMenu();
                        return;

                    case -4:
                    case 54:
                        // group wraps over 0..25, which matches the 26 entries in both letters and
                        // countries. Both tables must keep that length.
                        group = (group >= 25) ? 0 : (group + 1);
                        // The item is reset because rows differ in length (2 for 'd', 12 for 's').
                        // Keeping it would index past the end of a shorter row.
                        item = 0;
                        return;

                    case -3:
                    case 52:
                        // Stepping left from 'a' gives 0 + 25 = 25, which is 'z'.
                        group = (group <= 0) ? (group + 25) : (group - 1);
                        item = 0;
                        return;

                    case -2:
                    case 56:
                        // The item wraps inside the current row. Every row ends with "other", so
                        // no row is empty and index 0 is always valid.
                        item = (item >= countries[group].length - 1) ? 0 : (item + 1);
                        return;

                    case -1:
                    case 50:
                        // From item 0 this wraps to the last entry. In a 3-entry row, 0 + 3 - 1 =
                        // 2.
                        item = (item <= 0) ? (item + countries[group].length - 1) : (item - 1);
                        return;
                }
            }


        };
        ammoIcon = loadImage("/loading.png");


        level = 1;
        resetState();
    }

    /**
     * frame and spriteX start at 208 and 176, the default screen height and width.
     */
    private void resetState() {

        frameCount = 0;
        frame = 208;
        spriteX = 176;
        score = 0;
        bonusType = 1;
        paused = false;

    }


    /**
     * Image and table references are dropped so the following System.gc() can reclaim them before
     * the next level loads.
     */
    private void releaseResources() {
        enemyDeathFrames = null;
        explosionImages = null;
        cloudImages = null;
        enemyImagesArmed = null;
        planeImages = null;
        rollImagesR = null;
        heroImagesArmed = null;
        heroImages = null;
        heroWalkFrames = null;
        cloudImages = null;
        flashFrames = null;

        enemyImagesSet = null;
        enemyWalkRightFrames = null;
        horizonImage = null;
        bulletImage = null;
        balloonImage = null;
        groundTile = null;
        gunBaseImage = null;

        ammoIcon = null;

        enemyStats = null;


        activeIds = null;

        bulletData = null;
        enemyStates = null;

        bobOffset = 0;
        bonusCount = 0;
        hitTally = 0;
        levelScore = 0;
        frameCount = 0;
        spentShots = 0;
        scrollOffset = 0;
        levelLogic = null;


        bonusType = 1;


        System.gc();
    }

    /**
     * loopIndex is a field, so a loop over it must not be running when this is called.
     */
    final void loadImages() {
        switch (level) {
            // Level 4 loads only the hero and flash frames. heroWalkFrames, enemyWalkRightFrames
            // and bulletImage stay as they are, which is null after releaseResources.
            case 4:
                heroImages = new Image[9];

                for (loopIndex = 0; loopIndex < heroImages.length; loopIndex++) {
                    heroImages[loopIndex] = loadImage("/l2/xx/a" + loopIndex + ".png");
                }
                flashFrames = new Image[2];

                for (loopIndex = 0; loopIndex < flashFrames.length; loopIndex++) {
                    flashFrames[loopIndex] = loadImage("/l4/qtsh" + loopIndex + ".png");
                }
                break;


            default:
                heroWalkFrames = new Image[4];

                for (loopIndex = 0; loopIndex < heroWalkFrames.length; loopIndex++) {
                    heroWalkFrames[loopIndex] = loadImage("/l2/xx/xx" + loopIndex + ".png");
                }
                heroImages = new Image[9];
                for (loopIndex = 0; loopIndex < heroImages.length; loopIndex++) {
                    heroImages[loopIndex] = loadImage("/l2/xx/a" + loopIndex + ".png");
                }
                enemyWalkRightFrames = new Image[4];
                for (loopIndex = 0; loopIndex < enemyWalkRightFrames.length; loopIndex++) {
                    enemyWalkRightFrames[loopIndex] = loadImage("/l2/enemy/erx" + loopIndex + ".png");
                }
                // bulletImage and flashFrames depend on the level. Levels other than 2 to 6 leave
                // flashFrames unset.
                switch (this.level) {

                    case 2:
                    case 3:
                    case 6:
                        bulletImage = loadImage("/l1/mine.png");
                        flashFrames = new Image[3];
                        for (loopIndex = 0; loopIndex < flashFrames.length; loopIndex++) {
                            flashFrames[loopIndex] = loadImage("/l2/dd" + loopIndex + ".png");
                        }

                        break;


                    case 5:
                        flashFrames = new Image[2];
                        for (loopIndex = 0; loopIndex < flashFrames.length; loopIndex++) {
                            flashFrames[loopIndex] = loadImage("/l4/qtsh" + loopIndex + ".png");
                        }
                }

                break;

        }


        // Explosion and death frames are loaded for every level, after the level-specific sets.
        explosionImages = new Image[4];

        for (loopIndex = 0; loopIndex < explosionImages.length; loopIndex++) {
            explosionImages[loopIndex] = loadImage("/l1/exp" + loopIndex + ".png");
        }

        enemyDeathFrames = new Image[2];

        for (loopIndex = 0; loopIndex < enemyDeathFrames.length; loopIndex++) {
            enemyDeathFrames[loopIndex] = loadImage("/l2/enemy/dead" + loopIndex + ".png");
        }

        // The status bar is loaded only for story mode, where nextAction is 1.
        switch (nextAction) {

            case 1:

            	statusBar = loadImage("/rh.png");
                break;
        }

    }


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
                    balloonImage = loadImage("/l1/ballute.png");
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
                    parachuteCaught = false;
                    shotCount = 0;

                    balloonFlag = 0;
                    offsetY = 0;
                    offsetX = 0;
                    baseX = 0;
                    moveChoice = 0;
                    // loopIndex still holds the last loop's bound at this point. paintLevel uses
                    // it as the ground-rise counter, so it must start at 0.
                    loopIndex = 0;
                    frameIndex = 0;
                    heroPose = 0;
                }

                private void updateTargets() {
                    for(int i = 0; i < enemyStates.length; i++) {
                        // Until scrollOffset passes 120, targets scroll with the fall: 0x40 lifts
                        // them 2 px, 0x80 lowers them 1 px, and with neither held they stay still.
                        // After that they sink 3 px a frame to y 190, then change to state -1. A
                        // target already at -2 is left alone so it does not animate twice.
                        if(scrollOffset <= 120) {
                            if((keyFlags & 0x40) != 0) {
                                enemyStates[i][1] -= 2;
                            } else if((keyFlags & 0x80) != 0) {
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
                                        // In this level baseX counts hits. From the fourth hit on,
                                        // every hit re-anchors the balloon 5 px right of and 10 px
                                        // below the target just hit.
                                        baseX++;
                                        if(baseX >= 4) {
                                            offsetX = enemyStates[i][0] + 5;
                                            offsetY = enemyStates[i][1] + 10;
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
                    // sets parachuteCaught, which moves paintLevel into the deploy-window phase.
                    if(balloonFlag == 1 && rectsOverlap(playerX, playerY, 20, 20, offsetX, offsetY, 5, 5)) {
                        balloonFlag = 0;
                        parachuteCaught = true;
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
                            if((keyFlags & 0x40) != 0) {
                                cloudPos[i][1] = cloudPos[i][1] - 8;
                            } else if((keyFlags & 0x80) != 0) {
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

                private void updateScrollPace() {
                    // Here 0x80 slows the scroll and 0x40 speeds it up. When both bits are set,
                    // 0x80 wins in this method, while updateTargets, updateClouds and paintLevel
                    // test 0x40 first.
                    if((keyFlags & 0x80) != 0) {
                        heroPose = 5;
                    } else if((keyFlags & 0x40) != 0) {
                        heroPose = 2;
                    } else
                        heroPose = 3;
                    // The old value is tested, so scrollOffset grows by one every heroPose frames:
                    // 5 frames per step with 0x80 held, 2 with 0x40, 3 otherwise. It stops at 140,
                    // beyond the 135 that paintLevel checks for.
                    if((frameIndex++ % heroPose) == 0) {
                        if(scrollOffset < 140)
                            scrollOffset++;
                    }
                }

                private void drawHud(Graphics g) {
                    // Shows the remaining shots, then draws the box icon with the mine image over
                    // it.
                    TextRenderer.drawString(g, (7 - shotCount) + "x", 152, 2, fontImage2);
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
                    if(baseX >= 4 && balloonFlag == 1) {
                        if(scrollOffset < 120) {
                            if((keyFlags & 0x80) != 0) {
                                offsetY++;
                            } else if((keyFlags & 0x40) != 0) {
                                offsetY -= 2;
                            }
                        } else {
                            offsetY += 5;
                        }
                        g.drawImage(balloonImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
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
                            balloonImage = loadImage("/g1.png");
                            stopMusic();
                            break;
                        }
                        break;
                    case 2:
                        while(moveY++ <= 20) {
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
                            balloonImage = loadImage("/g1.png");
                            stopMusic();
                            break;
                        }

                        break;
                    case 3:
                        if(!windowReached) {
                            g.setColor(267526877);
                            g.drawString("Too Early", 60, 30 + scrollOffset, Graphics.TOP | Graphics.RIGHT);
                        }
                        g.drawImage(balloonImage, playerX + 10, playerY - 2, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(activeImages[0], playerX, playerY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    g.drawImage(cloudImages[1], cloudPos[1][0], cloudPos[1][1], Graphics.TOP | Graphics.LEFT);

                    if(scrollOffset >= 120) {
                        if((keyFlags & 0x40) != 0)
                            spriteX = 3;
                        else if((keyFlags & 0x80) != 0)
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
                        if(parachuteCaught) {
                            moveChoice = 3;
                            // With parachuteCaught set, scrollOffset below 100 leaves windowReached
                            // false, and case 3 then draws the "Too Early" text. From 100 to 119
                            // windowReached is true, and a fire press (aimReady, set in checkInput)
                            // switches to moveChoice 2 and records bonusType 2.
                            if(scrollOffset < 100) {
                                windowReached = false;
                            } else if(scrollOffset >= 100 && scrollOffset < 120) {
                                windowReached = true;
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
                    moveByKey(keyFlags);
                    updateScrollPace();
                    updateTargets();
                    checkInput();
                    if(scrollOffset <= 120) {
                        updateClouds();
                    }
                }

                private void checkInput() {
                    if((keyFlags & 4) != 0) {
                        // Before the parachute is caught, a press fires a shot (while any of the 7
                        // remain) and flags the firing sprite. After that, a press counts only once
                        // windowReached is true, so a press before the window is used up and has
                        // no effect.
                        if(!parachuteCaught) {
                            fireShot();
                            bombDropped = true;
                        } else if(windowReached) {
                            aimReady = true;
                        }
                        // Clearing bit 4 makes one press produce one action, however many frames
                        // the key is held.
                        keyFlags &= ~4;
                    }
                }


            };
            return;
        case 2:
            levelLogic = new LevelScreen(this) {

                Image[] enemyWalkLeftFrames;
                Image[] buildingImages;
                Image[] pickupLabelImages;
                int shotTick;
                int stageTick;
                int lane;
                int stage;
                int introX;
                int bgScroll;

                {
                    heroImagesArmed = new Image[9];
                    enemyWalkLeftFrames = new Image[4];
                    rollImagesR = new Image[3];
                    planeImages = new Image[3];

                    enemyImagesArmed = new Image[9];
                    cloudImages = new Image[4];
                    buildingImages = new Image[6];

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
                    balloonImage = loadImage("/l2/level_bg/bg.png");
                    groundTile = loadImage("/l2/level_bg/bgt.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    horizonImage = loadImage("/l2/enemy/stand.png");

                    ammoIcon = loadImage("/l1/box.png");

                    pickupLabelImages = new Image[4];
                    for(loopIndex = 0; loopIndex < pickupLabelImages.length; loopIndex++) {
                        pickupLabelImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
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

                    for(loopIndex = 0; loopIndex < enemyImagesArmed.length; loopIndex++) {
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

                    for(loopIndex = 0; loopIndex < enemyWalkLeftFrames.length; loopIndex++) {
                        enemyWalkLeftFrames[loopIndex] = loadImage("/l2/enemy/elx" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < cloudImages.length; loopIndex++) {
                        cloudImages[loopIndex] = loadImage("/l2/w" + loopIndex + ".png");
                    }

                    for(loopIndex = 0; loopIndex < buildingImages.length; loopIndex++) {
                        buildingImages[loopIndex] = loadImage("/l2/level_bg/jz" + loopIndex + ".png");
                    }

                    parachuteCaught = false;
                    bombDropped = false;
                    bgScroll = 0;
                    timer = 0;
                    baseX = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    scrollOffset = 0;
                    moveY = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    offsetY = 0;
                    offsetX = 0;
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
                        enemyImagesArmed[i] = loadImage("/l2/enemy/emyP" + i + ".png");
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
                    // countDownToFailure runs instead.
                    if(ammo > 0) {
                        paintWorld(g);
                    } else {
                        countDownToFailure();
                    }

                    // Stage 10 follows the ten stretches. The hero walks off 6 px per frame, and
                    // the level ends on the tenth frame with bonusType 2 and state 8.
                    switch(stage) {
                    case 10:
                        playerX += 6;
                        frameCount++;
                        switch(frameCount) {
                        case 10:
                            balloonImage = loadImage("/g1.png");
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
                        drawPickupLabel(g, lane, pickupLabelImages);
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
                    handleKey(keyFlags);
                    updateProjectile(enemyStates, lane, 158);
                    scrollBuildings();
                }

                private void drawSky(Graphics g) {
                    // velocity serves as the loop counter here. Eight balloonImage tiles 22 px
                    // apart cover the 176 px width at y 168.
                    for(velocity = 0; velocity < 8; velocity++) {
                        g.drawImage(balloonImage, velocity * 22, 168, Graphics.TOP | Graphics.LEFT);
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
                    paintWalk(g);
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
                        g.drawImage(buildingImages[0], introX + 76, 132, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 6;
                            lane = 1;
                            placeTarget(0);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[3], introX + 76, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 0;
                            lane = 2;
                            placeTarget(2);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[3], introX + 90, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 6;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(buildingImages[2], introX, 113, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 2;
                            lane = 2;
                            placeTarget(2);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[1], introX + 76, 139, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 0;
                            lane = 0;
                            placeTarget(0);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[4], introX - 4, 65, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[1], introX + 32, 139, Graphics.TOP | Graphics.LEFT);

                        break;
                    case 6:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 2;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[5], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[1], introX + 60, 139, Graphics.TOP | Graphics.LEFT);

                        g.drawImage(buildingImages[4], introX - 2 + 60, 91, Graphics.TOP | Graphics.LEFT);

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
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[1], introX - 3, 83, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 5;
                            lane = 3;
                            placeTarget(3);
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[3], introX + 65, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[4], introX - 4 + 65, 65, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 9:
                        switch(stageTick) {
                        case 270:
                            activeIds[0] = 1;
                            break;
                        }
                        g.drawImage(buildingImages[3], introX, 113, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(buildingImages[0], introX + 76, 132, Graphics.TOP | Graphics.LEFT);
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

                private void scrollBuildings() {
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
                        g.drawImage(heroThrowFrames[explodeFrame], labelX, labelY, Graphics.TOP | Graphics.LEFT);
                        explodeFrame++;
                    } else {
                        g.drawImage(heroThrowFrames[0], playerX - 8, labelY, Graphics.TOP | Graphics.LEFT);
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
                    TextRenderer.drawString(g, "W:", 155, 2, fontImage2);
                    g.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bulletImage, 164, 4, Graphics.TOP | Graphics.LEFT);
                }

                private void launchShell(int heroX, int heroY) {
                    bulletData[0][0] = heroX - 7;
                    bulletData[0][1] = heroY - 2;
                    // The direction is copied from heroPose at launch. Only 0 (+4 px per frame)
                    // and 8 (-4 px) move the shell sideways in moveShell.
                    bulletData[0][3] = heroPose;

                    bulletData[0][2] = -1;
                    fallTick = -3;
                    fallVelocity = 0;
                }

                int fallTick;
                int fallVelocity;
                private void animateShell() {
                    switch(bulletData[0][3]) {
                    case 0:
                        heroThrowFrames = rollImagesR;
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
                        heroThrowFrames = planeImages;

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
                    // spentShots. At 15 the weapon runs out, and the hero returns to mode 1 with
                    // fireInterval 6.
                    if(bulletData[0][2] == 1 || checkCollision()) {
                        fallTick = -3;
                        fallVelocity = 0;
                        spentShots++;
                    }
                    if(spentShots >= 15) {
                        mode = 1;
                        bulletData[0][2] = 0;
                        fireInterval = 6;
                        spentShots = 0;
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
                            baseX = 0;
                            break;
                        default:
                            advanceFrame(i);
                            switch(enemyStats[i][7]) {
                            case 2:
                                currentImage = enemyWalkLeftFrames[enemyStats[i][4]];
                                switch(enemyStats[i][2]) {
                                case 0:
                                    offsetX -= 4;
                                    break;
                                case 8:
                                    offsetX -= 5;
                                    break;
                                }
                                break;
                            case 1:
                                currentImage = enemyWalkRightFrames[enemyStats[i][4]];
                                break;
                            }
                            break;
                        }
                        // baseX serves as the body's x offset here. Stands draw the stand image
                        // with no offset.
                        g.drawImage(currentImage, enemyStats[i][0] + baseX, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                        currentEnemyImages = enemyImagesSet;
                        setShooterPose(enemyStats[i][2], enemyStats[i][8], i);
                        g.drawImage(currentEnemyImages[enemyStats[i][2]], enemyStats[i][0] + baseX + offsetX, enemyStats[i][1] - 4 + offsetY, Graphics.TOP | Graphics.LEFT);
                        paintEffects(g, enemyStats[i][2], enemyStats[i][0] + baseX + offsetX + anchorX, enemyStats[i][1] - 4 + anchorY, i);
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
                                g.drawImage(flashFrames[shotTick], bulletData[1][0] + stepX * (shotTick + 1), bulletData[1][1] + stepY * (shotTick + 1),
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
                Image[] pickupLabelImages;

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
                    heroStandImage = loadImage("/l2/xx/stand.png");
                    loadImages();
                    pickupLabelImages = new Image[4];
                    for(loopIndex = 0; loopIndex < pickupLabelImages.length; loopIndex++) {
                        pickupLabelImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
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
                    balloonImage = loadImage("/l2/level_bg/jz1.png");
                    gunBaseImage = loadImage("/l2/gunb.png");
                    parachuteCaught = false;
                    bombDropped = false;
                    baseX = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    moveY = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    offsetY = 0;
                    offsetX = 0;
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
                    spentShots = 0;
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
                    // The boss's [3] starts at 1000, the same maximum passed to drawEnemyHealth.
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
                    drawBackground(g);
                    drawWallTiles(g);
                    if(ammo > 0) {
                        drawHero(g);
                    } else {
                        countDownToFailure();
                    }
                    drawDrop(g);
                    drawPickupLabel(g, dropIndex, pickupLabelImages);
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
                            balloonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    }
                    handleKeyMove(keyFlags);
                }

                private void drawBoss(Graphics g) {
                    moveBoss(0);
                    switch(enemyStats[0][5]) {
                    case -2:
                        playHitAnim(g, 1, enemyStats[0][0], enemyStats[0][1] + 15, 0);
                        break;
                    case 1:
                        advanceFrame(0);
                        g.drawImage(enemyWalkRightFrames[enemyStats[0][4]], enemyStats[0][0] + baseX, enemyStats[0][1], Graphics.TOP | Graphics.LEFT);
                        aimBoss();
                        setTargetOffsets(0);
                        g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[0][0] + offsetX, enemyStats[0][1] + offsetY, Graphics.TOP | Graphics.LEFT);
                        paintEffects(g, 0, enemyStats[0][0] + offsetX + anchorX, enemyStats[0][1] + offsetY + anchorY, 0);
                        drawEnemyHealth(g, 0, 50, 1000);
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
                    selectTargetFrame(0);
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
                Image[] pickupLabelImages;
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
                    pickupLabelImages = new Image[4];
                    for(loopIndex = 0; loopIndex < pickupLabelImages.length; loopIndex++) {
                        pickupLabelImages[loopIndex] = loadImage("/p" + loopIndex + ".png");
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
                    mainNum = 0;
                    timer = 0;
                    stage = 0;
                    stageTick = 0;
                    heroPose = 0;
                    jumpTick = 0;
                    fireInterval = 6;
                    mode = 1;
                    dropIndex = 0;
                    // Row 0 [2] is the beam's shot counter (paintEffects), row 1 the soldiers'
                    // explosion and row 2 the helicopter's.
                    bulletData = new int[3][4];
                    scrollX = 190;
                    // activeImages refers to the same array as heroImages; its frames are indexed
                    // by heroPose in drawHero.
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
                        jumpVelocity = random.nextInt() % 70;
                        if(Math.abs(jumpVelocity) <= 80 && Math.abs(jumpVelocity) >= 11) {
                            enemyStats[i][1] = Math.abs(jumpVelocity);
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
                                enemyStats[i][0] = 200;
                                enemyStats[i][1] = 156;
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
                            balloonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        moveClouds();
                        handleKey(keyFlags);
                        return;
                    default:
                        updateProjectile(enemyStates, dropIndex, 176);
                        break;
                    }
                    moveClouds();
                    handleKey(keyFlags);
                }

                public final void paintLevel(Graphics g) {
                    fillBackground(g);
                    g.drawImage(planeImages[0], cloudPos[0][0], cloudPos[0][1], Graphics.TOP | Graphics.LEFT);
                    drawScenery(g);
                    if(ammo > 0) {
                        paintHeroGun(g);
                    } else {
                        countDownToFailure();
                    }
                    drawProjectile(g, enemyStates, dropIndex, 181, ammoIcon);
                    drawPickupLabel(g, dropIndex, pickupLabelImages);
                    drawBoat(g, playerX - 15, 176);
                    drawEnemies(g);
                    drawGroundTiles(g);
                    drawWake(g);
                    g.drawImage(planeImages[1], cloudPos[1][0], cloudPos[1][1], Graphics.TOP | Graphics.LEFT);
                    drawScore(g);
                    drawPowerMeter(g);
                    drawWeaponIcon(g);
                }

                private void paintHeroGun(Graphics g) {
                    // playerY is raised by 19 only for the setupPose call and restored at once,
                    // so every later use sees the stored value.
                    playerY += 19;
                    setupPose(heroPose);
                    playerY -= 19;
                    g.drawImage(activeImages[heroPose], playerX + offsetX, playerY + offsetY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bulletImage, playerX, playerY, Graphics.TOP | Graphics.LEFT);
                    paintEffects(g, heroPose, playerX + offsetX + anchorX, playerY + offsetY + anchorY, -1);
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
                    g.drawImage(flashFrames[moveChoice / 3], playerX - 22 - 3 * (moveChoice + 1) - scrollSpeed, 183, Graphics.TOP | Graphics.LEFT);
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
                    g.drawImage(floatImage, scrollX, 175 + mainNum, Graphics.TOP | Graphics.LEFT);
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
                            playImpactAnim(g, 2, enemyStats[i][0], enemyStats[i][1], i);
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
                            paintEffects(g, enemyStats[i][2], enemyStats[i][0] + anchorX, enemyStats[i][1] + anchorY, i);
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
                    // enemy's stand, and anchorX and Y place the muzzle effect. Any other
                    // facing keeps the previous values.
                    switch(enemyStats[i][2]) {
                    case 9:
                        labelX = -10;
                        labelY = -5;
                        anchorX = -12;
                        anchorY = 0;
                        break;
                    case 10:
                        labelX = -7;
                        labelY = -5;
                        anchorX = -9;
                        anchorY = 2;
                        break;
                    case 11:
                        labelX = -6;
                        labelY = -2;
                        anchorX = -9;
                        anchorY = 8;
                        break;
                    case 12:
                        labelX = -1;
                        labelY = -6;
                        anchorX = 0;
                        anchorY = 10;
                        break;
                    case 13:
                        labelX = -4;
                        labelY = -2;
                        anchorX = 9;
                        anchorY = 6;
                        break;
                    case 14:
                        labelX = -4;
                        labelY = -2;
                        anchorX = 10;
                        anchorY = 5;
                        break;
                    case 15:
                        labelX = -4;
                        labelY = -2;
                        anchorX = 13;
                        anchorY = 3;
                        break;
                    }
                }

                private void updateEnemy(int i) {
                    updateTargetState(i);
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
                    mainNum = random.nextInt() % 3;
                    if(Math.abs(mainNum) > 2) {
                        mainNum = 0;
                    }
                    bobOffset = random.nextInt() % 2;
                    if(Math.abs(bobOffset) > 2) {
                        bobOffset = 0;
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
                    heroStandImage = loadImage("/l2/xx/stand.png");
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
                    parachuteCaught = false;
                    bombDropped = false;
                    baseX = 0;
                    loopIndex = 0;
                    velocity = 0;
                    frameIndex = 0;
                    moveY = 0;
                    moveChoice = 0;
                    balloonFlag = 0;
                    offsetY = 0;
                    offsetX = 0;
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
                    fillBackground(g);
                    drawGround(g);
                    if(ammo > 0) {
                        drawHero(g);
                    } else {
                        countDownToFailure();
                    }
                    drawEnemies(g);
                    drawMissiles(g);
                    drawGroundTiles(g);
                    drawScore(g);
                    drawPowerMeter(g);
                }

                final void update() {
                    handleKeyMove(keyFlags);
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
                            balloonImage = loadImage("/g1.png");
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
                                playImpactAnim(g, 1, enemyStats[i][0], enemyStats[i][1], i);
                                break;
                            }
                            break;
                        case 1:
                            switch(i) {
                            case 0:
                                advanceFrame(0);
                                g.drawImage(enemyWalkRightFrames[enemyStats[i][4]], enemyStats[i][0] + baseX, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                                setTargetOffsets(0);
                                g.drawImage(currentEnemyImages[enemyFrameIndex], enemyStats[i][0] + offsetX, enemyStats[i][1] + offsetY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[0][0] + offsetX + anchorX, enemyStats[0][1] + offsetY + anchorY, 1);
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
                                g.drawImage(flashFrames[velocity / 2], enemyStats[i][0] + (velocity + 1) * 2 * bossDir + bossDir * 26,
                                            193, Graphics.BOTTOM | Graphics.HCENTER);
                                // Smoke starts once enemy 1's [3] drops below 150, out of its
                                // starting 800.
                                if(enemyStats[i][3] < 150) {
                                    drawSmoke(g);
                                }
                                drawEnemyHealth(g, 1, 20, 800);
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
                    // above playerY. It also explodes when its heading and the hero's heroPose
                    // differ by exactly 8 either way.
                    if(!rectsOverlap(missiles[i][0], missiles[i][1], 5, 5, playerX, playerY - 20, 8, 10) && missiles[i][3] - heroPose != 8
                            && heroPose - missiles[i][3] != 8) {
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
                            // depending on its side of the hero and returns before setEnemyZone.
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
                            setEnemyZone(missiles, i);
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
                    updateTargetState(i);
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
                    heroStandImage = loadImage("/l2/xx/stand.png");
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
                        moveY = random.nextInt() % 176;
                        if(Math.abs(moveY) >= 0 && Math.abs(moveY) <= 176) {
                            enemyStats[i][0] = Math.abs(moveY);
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
                    drawBackground(g);
                    if(ammo > 0) {
                        drawHero(g);
                    } else {
                        countDownToFailure();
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
                                playImpactAnim(g, 1, enemyStats[i][0], enemyStats[i][1], i);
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
                                g.drawImage(enemyWalkRightFrames[enemyStats[i][4]], enemyStats[i][0] + baseX, enemyStats[i][1], Graphics.TOP | Graphics.LEFT);
                                setTargetOffsets(0);
                                g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[i][0] + offsetX, enemyStats[i][1] + offsetY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[i][0] + offsetX + anchorX, enemyStats[i][1] + offsetY + anchorY, 0);
                                break;
                            case 1:
                                if(enemyStats[i][1] < 148) {
                                    g.drawImage(parachuteImage, enemyStats[i][0], enemyStats[i][1] - 20, Graphics.TOP | Graphics.HCENTER);
                                }
                                g.drawImage(standImage, enemyStats[i][0], enemyStats[i][1], Graphics.TOP | Graphics.HCENTER);
                                setTargetOffsets(1);
                                g.drawImage(enemyImagesSet[enemyFrameIndex], enemyStats[i][0] + offsetX, enemyStats[i][1] + offsetY, Graphics.TOP | Graphics.LEFT);
                                paintEffects(g, 0, enemyStats[i][0] + offsetX + anchorX, enemyStats[i][1] + offsetY + anchorY, 1);
                                break;
                            case 2:
                                g.drawImage(heliImage, enemyStats[i][0] + 7, enemyStats[i][1] - 5, Graphics.TOP | Graphics.HCENTER);
                                // Smoke starts once the helicopter's [3] drops below 100, out of
                                // its starting 300.
                                if(enemyStats[i][3] < 100) {
                                    drawSmoke(g);
                                }
                                drawEnemyHealth(g, 2, 10, 300);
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
                        g.drawImage(flashFrames[smokeTicks[i]], enemyStats[2][0] - 5 * heliDir * (smokeTicks[i] + 2) + heliDir * 3,
                                    enemyStats[2][1] - smokeTicks[i] * (i + 1) * 3 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }

                private void updateEnemy(int i) {
                    updateTargetState(i);
                    switch(i) {
                    case 0:
                        faceHero(i);
                        enemyStats[i][0] += 2 * soldierDir;
                        selectTargetFrame(i);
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
                        selectTargetFrame(i);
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
                        g.drawImage(flashFrames[explodeFrame], bombs[i][0] - (explodeFrame + 2) * 3, bombs[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(flashFrames[explodeFrame], bombs[i][0], bombs[i][1] + (explodeFrame + 2) * 3, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        g.drawImage(flashFrames[explodeFrame], bombs[i][0] + (explodeFrame + 2) * 3, bombs[i][1], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }

                private void updateBomb(int i) {
                    // Same explosion rule as the level-5 missiles, but with no climbing phase.
                    // Heading 1 homes at once, and bombs steer toward playerX rather than playerX
                    // + 3.
                    if(!rectsOverlap(bombs[i][0], bombs[i][1], 5, 5, playerX, playerY - 20, 8, 10) && bombs[i][3] - heroPose != 8
                            && heroPose - bombs[i][3] != 8) {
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
                            setEnemyZone(bombs, i);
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
                            balloonImage = loadImage("/g1.png");
                            score += levelScore;
                            bonusType = 2;
                            state = 8;
                            stopMusic();
                            break;
                        }
                        break;
                    }
                    handleKeyMove(keyFlags);
                }
            };
            break;
        }

    }


    /**
     * One pass of the state machine per repaint. Several states also change state, nextAction or
     * the current page from here, not only draw.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                // Game logic advances from paint, with one update per repaint, so game speed
                // follows the repaint rate. While paused, neither update nor draw runs and the
                // frame is not cleared before the overlay.
                if (!paused) {
                    levelLogic.update();
                    levelLogic.paintLevel(graphics);
                    return;
                }
                // Pause overlay: the button top is at height/2 - 21 = 83 and the text at 86, the
                // same 4 pixel text offset the menu rows use.
                graphics.drawImage(cursorImage, screenWidth / 2, height / 2 - 21, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.drawString(graphics, "PAUSE", screenWidth / 2, height / 2 - 18, fontImage2);
                return;

            case 1:
                drawResults(graphics);
                break;

            // Builds the in-game menu page on stateStep 2 and switches to state 5 on stateStep 10.
            // The other steps draw nothing in this state.
            case 2: {
                stateStep++;
                switch (stateStep) {
                    case 2:
                        // The old page is released before the new one is built, so it and its
                        // button image can be collected before /btn0.png is loaded again.
                        if (menu != null) {
                            menu = null;
                        }
                        // Page built for state 2; it opens in mode 99, the in-game menu. Modes 0,
                        // 10, 20 and 99 draw the items list, 1, 5, 6 and 30 draw text through
                        // textRenderer, 2 draws the high score table, and 4 draws a notice with
                        // soft-key labels.
                        menu = new MenuScreen.MenuPage() {
                            String[] items;
                            Image btnImage;
                            int selected;
                            int mode;
                            int count;

                            {
                                // Each new page loads its own button image. The first setMode must
                                // pick a list mode, because setMode ends with items.length and
                                // items is still null at this point.
                                btnImage = GameScreen.this.loadImage("/btn0.png");
                                setMode(99);
                            }

                            // Switches the page mode. List modes (0, 10, 20, 99) rebuild items.
                            // Text modes (1, 4, 5, 6, 30) and mode 2 keep the previous items, so
                            // count still holds the length of the last list built. selected is
                            // always reset to 0, even for text modes.
                            final void setMode(int mode) {
                                this.mode = mode;
                                switch (this.mode) {
                                    case 0:
                                        items = new String[]{"Start Game", "Instructions", "High Score", "",
                                                "Global Scorecard", "About Brightwave", "Exit"};
                                        // Slot 3 names the action the toggle will perform:
                                        // musicMode 1 shows "Sound off", 2 shows "Sound on". Any
                                        // other value keeps the placeholder.
                                        switch (musicMode) {
                                            case 1:
                                                items[3] = "Sound off";
                                                break;
                                            case 2:
                                                items[3] = "Sound on";
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                                        break;
                                    case 4:
                                        textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                                        break;
                                    case 5:
                                        textRenderer.setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightwave.example. What r u waiting for? Get Hooked!", 20);
                                        break;
                                    case 6:
                                        textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                                        break;
                                    case 10:
                                        items = new String[]{"Main Menu", "Story Mode", "Action Mode"};
                                        break;
                                    case 20:
                                        items = new String[]{"Main Menu", "Level 1", "Level 2", "Level 3", "Level 4",
                                                "Level 5", "Level 6"};
                                        break;
                                    case 30:
                                        textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                                        break;
                                    case 99:
                                        items = new String[]{"Continue", "", "Main Menu", "Exit"};
                                        // Same toggle labelling as the main menu, but in slot 1 of
                                        // this four-row menu.
                                        switch (musicMode) {
                                            case 1:
                                                items[1] = "Sound off";
                                                break;
                                            case 2:
                                                items[1] = "Sound on";
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                count = items.length;
                                selected = 0;
                            }

                            // Each repaint of the page clears to black and draws the splash before
                            // the mode's content, so nothing from the previous mode remains.
                            final void paintPage(Graphics graphics) {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(0, 0, screenWidth, height);
                                paintSplash(graphics);

                                switch (mode) {
                                    case 0:
                                    case 10:
                                    case 20:
                                    case 99:
                                        drawItems(graphics, items);
                                        return;

                                    case 1:
                                    case 5:
                                    case 6:
                                    case 30:
                                        drawHint(graphics);
                                        break;

                                    case 2:
                                        TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);
                                        // Five rows at y = 50 + 17*i (50, 67, 84, 101, 118), with
                                        // the score at x 132 and the name at x 50.
                                        // midlet.highScores and highScoreNames each need at least
                                        // 5 entries. A null name is drawn as the text "null" by
                                        // the string concatenation.
                                        for (int i = 0; i < 5; i++) {
                                            TextRenderer.drawString(graphics, midlet.highScores[i] + "", 132, 30 + 17 * i + 20, fontImage2);
                                        }

                                        for (int i = 0; i < 5; i++) {
                                            TextRenderer.drawString(graphics, midlet.highScoreNames[i] + "", 50, 30 + 17 * i + 20, fontImage2);
                                        }
                                        break;

                                    case 4:
                                        textRenderer.drawText(graphics, 20, 20, fontImage);
                                        // Each label sits over its soft key. Back(#) is near the
                                        // right edge at x 151 and Continue(*) on the left at x 40,
                                        // both at y 193.
                                        TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                                        TextRenderer.drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                                        return;

                                    default:
                                        break;
                                }
                            }

                            // Row i starts at y = 10 + 18*i with its label 4 pixels lower, so a
                            // 7-row list has its last row at y 118. The selected row uses
                            // cursorImage as its background and the others use btnImage.
                            private void drawItems(Graphics graphics, String[] labels) {
                                for (int i = 0; i < labels.length; i++) {
                                    if (i == selected) {
                                        graphics.drawImage(cursorImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                        TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                    } else {
                                        graphics.drawImage(btnImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                        TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                    }
                                }
                            }

                            private void drawHint(Graphics graphics) {
                                textRenderer.drawText(graphics, 12, 12, fontImage);
                            }

                            // Modes 1, 2 and 5 react only to the centre select key (-5) or '5'
                            // (53). They go back to mode 0 by plain assignment, not setMode, so
                            // items keeps the main menu list, and selected stays at the 0 set when
                            // the text mode was entered.
                            final void handleKey(int keyCode) {
                                switch (mode) {
                                    case 1:
                                    case 2:
                                    case 5:
                                        switch (keyCode) {
                                            case -5:
                                            case 53:
                                                mode = 0;
                                                break;

                                            default:
                                                break;
                                        }
                                        return;

                                    case 4:
                                        switch (keyCode) {
                                            // The right soft key (-7) or '#' (35) goes back,
                                            // matching the Back(#) label. This is a plain
                                            // assignment, so items keeps the main menu list.
                                            case -7:
                                            case 35:
                                                mode = 0;
                                                return;

                                            // The left soft key (-6) or '*' (42) switches the
                                            // display to scoreScreen after refreshing it. The page
                                            // stays in mode 4, so coming back to this canvas shows
                                            // the same notice.
                                            case -6:
                                            case 42:
                                                scoreScreen.refresh();
                                                midlet.display.setCurrent(scoreScreen);
                                                break;

                                            default:
                                                break;
                                        }
                                        return;

                                    // Any key here, not only select, sets the submit text and
                                    // moves to state 11.
                                    case 6:
                                        textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                        state = 11;
                                        return;

                                    default:
                                        handleAction(keyCode);
                                        break;
                                }
                            }

                            // The select keys (-5 or '5') act on the current mode and row. Up (-1
                            // or '2') and down (-2 or '8') move selected with wraparound over
                            // count.
                            private void handleAction(int keyCode) {
                                switch (keyCode) {
                                    case -5:
                                    case 53:
                                        switch (mode) {
                                            case 0:
                                                switch (selected) {
                                                    // Row indexes follow the main menu items. Row 3 is
                                                    // the sound toggle, and row 6 exits.
                                                    case 0:
                                                        setMode(30);
                                                        break;
                                                    case 1:
                                                        setMode(1);
                                                        break;
                                                    case 2:
                                                        setMode(2);
                                                        break;
                                                    case 3:    // Sound menu
                                                        // Flips musicMode and relabels slot 3 in place.
                                                        // count and selected do not change, so the cursor
                                                        // stays on the toggle. With a musicMode other than 1
                                                        // or 2, selecting this row does nothing.
                                                        switch (musicMode) {
                                                            case 1:
                                                                items[3] = "Sound on";
                                                                musicMode = 2;
                                                                return;
                                                            case 2:
                                                                items[3] = "Sound off";
                                                                musicMode = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    case 4:
                                                        setMode(4);
                                                        break;
                                                    case 5:
                                                        setMode(5);
                                                        break;
                                                    case 6:
                                                        midlet.exit();
                                                        return;
                                                    default:
                                                        return;
                                                }
                                                break;

                                            case 10:
                                                switch (selected) {
                                                    case 0:
                                                        setMode(0);
                                                        break;
                                                    // Story mode: loads through state 4 with nextAction
                                                    // 1, and music is stopped before loading.
                                                    case 1:
                                                        state = 4;
                                                        nextAction = 1;
                                                        stopMusic();
                                                        break;
                                                    // Action mode: nextAction -1 is set now and used
                                                    // once a level is picked on page 20.
                                                    case 2:
                                                        setMode(20);
                                                        nextAction = -1;
                                                        stopMusic();
                                                        return;
                                                    default:
                                                        return;
                                                }
                                                break;

                                            case 20:
                                                switch (selected) {
                                                    case 0:
                                                        setMode(0);
                                                        break;

                                                    default:
                                                        // "Level N" sits at index N, so selected equals the
                                                        // level number, 1 to 6. nextAction is still -1 from
                                                        // when this page was entered from the mode list.
                                                        level = selected;
                                                        state = 4;
                                                        stopMusic();
                                                        break;
                                                }
                                                return;

                                            // The story text page: a select key moves on to the
                                            // mode list.
                                            case 30:
                                                setMode(10);
                                                break;

                                            case 99:
                                                switch (selected) {
                                                    case 0:
                                                        // Continue returns to play (state 0) without
                                                        // touching stateStep.
                                                        state = 0;
                                                        break;
                                                    case 1:
                                                        // Same flip as the main menu toggle, here on slot 1.
                                                        switch (musicMode) {
                                                            case 1:
                                                                items[1] = "Sound on";
                                                                musicMode = 2;
                                                                return;
                                                            case 2:
                                                                items[1] = "Sound off";
                                                                musicMode = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    // Main Menu loads through state 4 with nextAction
                                                    // -4. quitToMenu stays true until that path clears it
                                                    // at step 21.
                                                    case 2:
                                                        state = 4;
                                                        nextAction = -4;
                                                        quitToMenu = true;
                                                        break;
                                                    case 3:
                                                        midlet.exit();
                                                        return;
                                                    default:
                                                        return;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                        return;

                                    case -2:
                                    case 56:
                                        // Down wraps around: with count 7, row 6 goes to 0.
                                        selected = (selected + 1) % count;
                                        return;

                                    case -1:
                                    case 50:
                                        // Up wraps around: from row 0 the value becomes -1, then
                                        // count - 1 (6 for a 7-row list).
                                        if (--selected < 0) {
                                            selected += count;
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };
                        // Runs right after the previous page became unreachable.
                        System.gc();
                        return;

                    case 10:
                        state = 5;
                        stateStep = 0;
                        break;

                    default:
                        break;
                }
                return;
            }

            // Loading: draws Loading on every repaint while stateStep counts. The one-time work
            // runs at step 2, and step 21 is held.
            case 4: {
                stateStep++;
                drawMessage(graphics, "Loading", 1);
                switch (stateStep) {
                    // The work runs on step 2, not step 1, so the repaint at step 1 has already
                    // drawn Loading before resources are released and anything is loaded. Steps 3
                    // to 20 only redraw the message.
                    case 2: {
                        // The current page is dropped before releaseResources. Paths that need a
                        // page build a fresh one below.
                        menu = null;
                        releaseResources();
                        switch (nextAction) {
                            // -10: menuScreen is created only when absent, so an existing one is
                            // reused.
                            case -10:
                                if (menuScreen == null) {
                                    menuScreen = new MenuScreen(midlet);
                                }
                                // Page for the -10 path. Its behaviour matches the state 2 page,
                                // but it opens on the main menu and is then switched to the
                                // completion text.
                                menu = new MenuScreen.MenuPage() {
                                    String[] items;
                                    Image btnImage;
                                    int selected;
                                    int mode;
                                    int count;

                                    {
                                        // setMode(0) fills items, so the later text mode can read
                                        // items.length.
                                        btnImage = GameScreen.this.loadImage("/btn0.png");
                                        setMode(0);
                                    }

                                    // List modes rebuild items; text modes keep the last list and
                                    // its count. selected always goes back to 0.
                                    final void setMode(int mode) {
                                        this.mode = mode;
                                        switch (this.mode) {
                                            case 0:
                                                items = new String[]{"Start Game", "Instructions", "High Score", "",
                                                        "Global Scorecard", "About Brightwave", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[3] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[3] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                                                break;
                                            case 4:
                                                textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                                                break;
                                            case 5:
                                                textRenderer.setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightwave.example. What r u waiting for? Get Hooked!", 20);
                                                break;
                                            case 6:
                                                textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                                                break;
                                            case 10:
                                                items = new String[]{"Main Menu", "Story Mode", "Action Mode"};
                                                break;
                                            case 20:
                                                items = new String[]{"Main Menu", "Level 1", "Level 2", "Level 3",
                                                        "Level 4", "Level 5", "Level 6"};
                                                break;
                                            case 30:
                                                textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                                                break;
                                            case 99:
                                                items = new String[]{"Continue", "", "Main Menu", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[1] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[1] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        count = items.length;
                                        selected = 0;
                                    }

                                    final void paintPage(Graphics graphics) {
                                        graphics.setColor(0, 0, 0);
                                        graphics.fillRect(0, 0, screenWidth, height);
                                        paintSplash(graphics);

                                        switch (mode) {
                                            case 0:
                                            case 10:
                                            case 20:
                                            case 99:
                                                drawItems(graphics, items);
                                                return;

                                            case 1:
                                            case 5:
                                            case 6:
                                            case 30:
                                                drawHint(graphics);
                                                break;

                                            case 2:
                                                TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);
                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScores[i] + "", 132, 30 + 17 * i + 20, fontImage2);
                                                }

                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScoreNames[i] + "", 50, 30 + 17 * i + 20, fontImage2);
                                                }
                                                break;

                                            case 4:
                                                textRenderer.drawText(graphics, 20, 20, fontImage);
                                                TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                                                TextRenderer.drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                                                return;

                                            default:
                                                break;
                                        }
                                    }

                                    private void drawItems(Graphics graphics, String[] labels) {
                                        for (int i = 0; i < labels.length; i++) {
                                            if (i == selected) {
                                                graphics.drawImage(cursorImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            } else {
                                                graphics.drawImage(btnImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            }
                                        }
                                    }

                                    private void drawHint(Graphics graphics) {
                                        textRenderer.drawText(graphics, 12, 12, fontImage);
                                    }

                                    // On this path the page sits in mode 6, where any key goes to
                                    // the submit screen (state 11).
                                    final void handleKey(int keyCode) {
                                        switch (mode) {
                                            case 1:
                                            case 2:
                                            case 5:
                                                switch (keyCode) {
                                                    case -5:
                                                    case 53:
                                                        mode = 0;
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 4:
                                                switch (keyCode) {
                                                    case -7:
                                                    case 35:
                                                        mode = 0;
                                                        return;

                                                    case -6:
                                                    case 42:
                                                        scoreScreen.refresh();
                                                        midlet.display.setCurrent(scoreScreen);
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 6:
                                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                                state = 11;
                                                return;

                                            default:
                                                handleAction(keyCode);
                                                break;
                                        }
                                    }

                                    private void handleAction(int keyCode) {
                                        switch (keyCode) {
                                            case -5:
                                            case 53:
                                                switch (mode) {
                                                    case 0:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(30);
                                                                break;
                                                            case 1:
                                                                setMode(1);
                                                                break;
                                                            case 2:
                                                                setMode(2);
                                                                break;
                                                            case 3:    // Sound menu
                                                                // Flips musicMode and relabels slot 3 only; the
                                                                // cursor stays on the toggle.
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[3] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[3] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 4:
                                                                setMode(4);
                                                                break;
                                                            case 5:
                                                                setMode(5);
                                                                break;
                                                            case 6:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 10:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;
                                                            case 1:
                                                                state = 4;
                                                                nextAction = 1;
                                                                stopMusic();
                                                                break;
                                                            case 2:
                                                                setMode(20);
                                                                nextAction = -1;
                                                                stopMusic();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 20:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;

                                                            default:
                                                                // selected is the level number, 1 to 6, because
                                                                // "Level N" is at index N.
                                                                level = selected;
                                                                state = 4;
                                                                stopMusic();
                                                                break;
                                                        }
                                                        return;

                                                    case 30:
                                                        setMode(10);
                                                        break;

                                                    case 99:
                                                        switch (selected) {
                                                            case 0:
                                                                state = 0;
                                                                break;
                                                            case 1:
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[1] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[1] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                                state = 4;
                                                                nextAction = -4;
                                                                quitToMenu = true;
                                                                break;
                                                            case 3:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case -2:
                                            case 56:
                                                // Down wraps around from count - 1 to 0.
                                                selected = (selected + 1) % count;
                                                return;

                                            case -1:
                                            case 50:
                                                // Up wraps around from 0 to count - 1.
                                                if (--selected < 0) {
                                                    selected += count;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };
                                // The initializer has already run setMode(0), which fills items. A
                                // text mode as the first call would throw on items.length. In mode
                                // 6, any key on this page moves to the submit screen (state 11).
                                menu.setMode(6);
                                break;

                            // -4 (Main Menu from the pause menu): level restarts at 1. Unlike -10
                            // and -2, menuScreen is not created here.
                            case -4:
                                level = 1;
                                // Page for leaving a game through the pause menu. It opens on the
                                // main menu list.
                                menu = new MenuScreen.MenuPage() {
                                    String[] items;
                                    Image btnImage;
                                    int selected;
                                    int mode;
                                    int count;

                                    {
                                        // Opening in list mode 0 fills items before any read of
                                        // count.
                                        btnImage = GameScreen.this.loadImage("/btn0.png");
                                        setMode(0);
                                    }

                                    // List modes rebuild items; text modes keep the last list.
                                    // selected is reset to 0 either way.
                                    final void setMode(int mode) {
                                        this.mode = mode;
                                        switch (this.mode) {
                                            case 0:
                                                items = new String[]{"Start Game", "Instructions", "High Score", "",
                                                        "Global Scorecard", "About Brightwave", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[3] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[3] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                                                break;
                                            case 4:
                                                textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                                                break;
                                            case 5:
                                                textRenderer.setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightwave.example. What r u waiting for? Get Hooked!", 20);
                                                break;
                                            case 6:
                                                textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                                                break;
                                            case 10:
                                                items = new String[]{"Main Menu", "Story Mode", "Action Mode"};
                                                break;
                                            case 20:
                                                items = new String[]{"Main Menu", "Level 1", "Level 2", "Level 3",
                                                        "Level 4", "Level 5", "Level 6"};
                                                break;
                                            case 30:
                                                textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                                                break;
                                            case 99:
                                                items = new String[]{"Continue", "", "Main Menu", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[1] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[1] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        count = items.length;
                                        selected = 0;
                                    }

                                    final void paintPage(Graphics graphics) {
                                        graphics.setColor(0, 0, 0);
                                        graphics.fillRect(0, 0, screenWidth, height);
                                        paintSplash(graphics);

                                        switch (mode) {
                                            case 0:
                                            case 10:
                                            case 20:
                                            case 99:
                                                drawItems(graphics, items);
                                                return;

                                            case 1:
                                            case 5:
                                            case 6:
                                            case 30:
                                                drawHint(graphics);
                                                break;

                                            case 2:
                                                TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);
                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScores[i] + "", 132, 30 + 17 * i + 20, fontImage2);
                                                }

                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScoreNames[i] + "", 50, 30 + 17 * i + 20, fontImage2);
                                                }
                                                break;

                                            case 4:
                                                textRenderer.drawText(graphics, 20, 20, fontImage);
                                                TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                                                TextRenderer.drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                                                return;

                                            default:
                                                break;
                                        }
                                    }

                                    private void drawItems(Graphics graphics, String[] labels) {
                                        for (int i = 0; i < labels.length; i++) {
                                            if (i == selected) {
                                                graphics.drawImage(cursorImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            } else {
                                                graphics.drawImage(btnImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            }
                                        }
                                    }

                                    private void drawHint(Graphics graphics) {
                                        textRenderer.drawText(graphics, 12, 12, fontImage);
                                    }

                                    // Modes 1, 2 and 5 go back to mode 0 by assignment, so the
                                    // main menu list is shown again as it was.
                                    final void handleKey(int keyCode) {
                                        switch (mode) {
                                            case 1:
                                            case 2:
                                            case 5:
                                                switch (keyCode) {
                                                    case -5:
                                                    case 53:
                                                        mode = 0;
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 4:
                                                switch (keyCode) {
                                                    case -7:
                                                    case 35:
                                                        mode = 0;
                                                        return;

                                                    case -6:
                                                    case 42:
                                                        scoreScreen.refresh();
                                                        midlet.display.setCurrent(scoreScreen);
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 6:
                                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                                state = 11;
                                                return;

                                            default:
                                                handleAction(keyCode);
                                                break;
                                        }
                                    }

                                    private void handleAction(int keyCode) {
                                        switch (keyCode) {
                                            case -5:
                                            case 53:
                                                switch (mode) {
                                                    case 0:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(30);
                                                                break;
                                                            case 1:
                                                                setMode(1);
                                                                break;
                                                            case 2:
                                                                setMode(2);
                                                                break;
                                                            case 3:    // Sound menu
                                                                // Flips musicMode and relabels slot 3; values other
                                                                // than 1 and 2 leave it unchanged.
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[3] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[3] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 4:
                                                                setMode(4);
                                                                break;
                                                            case 5:
                                                                setMode(5);
                                                                break;
                                                            case 6:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 10:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;
                                                            case 1:
                                                                state = 4;
                                                                nextAction = 1;
                                                                stopMusic();
                                                                break;
                                                            case 2:
                                                                setMode(20);
                                                                nextAction = -1;
                                                                stopMusic();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 20:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;

                                                            default:
                                                                // Sets the level number from the row, 1 to 6, and
                                                                // loads through state 4.
                                                                level = selected;
                                                                state = 4;
                                                                stopMusic();
                                                                break;
                                                        }
                                                        return;

                                                    case 30:
                                                        setMode(10);
                                                        break;

                                                    case 99:
                                                        switch (selected) {
                                                            case 0:
                                                                state = 0;
                                                                break;
                                                            case 1:
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[1] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[1] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                                state = 4;
                                                                nextAction = -4;
                                                                quitToMenu = true;
                                                                break;
                                                            case 3:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case -2:
                                            case 56:
                                                // Down wraps around: from the last row to 0.
                                                selected = (selected + 1) % count;
                                                return;

                                            case -1:
                                            case 50:
                                                // Up wraps around: from row 0 to count - 1.
                                                if (--selected < 0) {
                                                    selected += count;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };
                                break;

                            // -2: the same main-menu page as -4, and menuScreen is created if
                            // absent.
                            case -2:
                                if (menuScreen == null) {
                                    menuScreen = new MenuScreen(midlet);
                                }
                                // Every run on this path starts again from level 1.
                                level = 1;
                                // Page for the -2 path. It opens on the main menu list; step 21
                                // later sends this path to the submit screen.
                                menu = new MenuScreen.MenuPage() {
                                    String[] items;
                                    Image btnImage;
                                    int selected;
                                    int mode;
                                    int count;

                                    {
                                        // Opening in list mode 0 fills items before any read of
                                        // count.
                                        btnImage = GameScreen.this.loadImage("/btn0.png");
                                        setMode(0);
                                    }

                                    // List modes rebuild items; text modes keep the previous list
                                    // and count. selected always resets to 0.
                                    final void setMode(int mode) {
                                        this.mode = mode;
                                        switch (this.mode) {
                                            case 0:
                                                items = new String[]{"Start Game", "Instructions", "High Score", "",
                                                        "Global Scorecard", "About Brightwave", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[3] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[3] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                                                break;
                                            case 4:
                                                textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                                                break;
                                            case 5:
                                                textRenderer.setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightwave.example. What r u waiting for? Get Hooked!", 20);
                                                break;
                                            case 6:
                                                textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                                                break;
                                            case 10:
                                                items = new String[]{"Main Menu", "Story Mode", "Action Mode"};
                                                break;
                                            case 20:
                                                items = new String[]{"Main Menu", "Level 1", "Level 2", "Level 3",
                                                        "Level 4", "Level 5", "Level 6"};
                                                break;
                                            case 30:
                                                textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                                                break;
                                            case 99:
                                                items = new String[]{"Continue", "", "Main Menu", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[1] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[1] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        count = items.length;
                                        selected = 0;
                                    }

                                    final void paintPage(Graphics graphics) {
                                        graphics.setColor(0, 0, 0);
                                        graphics.fillRect(0, 0, screenWidth, height);
                                        paintSplash(graphics);

                                        switch (mode) {
                                            case 0:
                                            case 10:
                                            case 20:
                                            case 99:
                                                drawItems(graphics, items);
                                                return;

                                            case 1:
                                            case 5:
                                            case 6:
                                            case 30:
                                                drawHint(graphics);
                                                break;

                                            case 2:
                                                TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);
                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScores[i] + "", 132, 30 + 17 * i + 20, fontImage2);
                                                }

                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScoreNames[i] + "", 50, 30 + 17 * i + 20, fontImage2);
                                                }
                                                break;

                                            case 4:
                                                textRenderer.drawText(graphics, 20, 20, fontImage);
                                                TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                                                TextRenderer.drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                                                return;

                                            default:
                                                break;
                                        }
                                    }

                                    private void drawItems(Graphics graphics, String[] labels) {
                                        for (int i = 0; i < labels.length; i++) {
                                            if (i == selected) {
                                                graphics.drawImage(cursorImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            } else {
                                                graphics.drawImage(btnImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            }
                                        }
                                    }

                                    private void drawHint(Graphics graphics) {
                                        textRenderer.drawText(graphics, 12, 12, fontImage);
                                    }

                                    final void handleKey(int keyCode) {
                                        switch (mode) {
                                            case 1:
                                            case 2:
                                            case 5:
                                                switch (keyCode) {
                                                    case -5:
                                                    case 53:
                                                        mode = 0;
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 4:
                                                switch (keyCode) {
                                                    case -7:
                                                    case 35:
                                                        mode = 0;
                                                        return;

                                                    case -6:
                                                    case 42:
                                                        scoreScreen.refresh();
                                                        midlet.display.setCurrent(scoreScreen);
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 6:
                                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                                state = 11;
                                                return;

                                            default:
                                                handleAction(keyCode);
                                                break;
                                        }
                                    }

                                    private void handleAction(int keyCode) {
                                        switch (keyCode) {
                                            case -5:
                                            case 53:
                                                switch (mode) {
                                                    case 0:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(30);
                                                                break;
                                                            case 1:
                                                                setMode(1);
                                                                break;
                                                            case 2:
                                                                setMode(2);
                                                                break;
                                                            case 3:    // Sound menu
                                                                // Flips musicMode and relabels slot 3 only.
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[3] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[3] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 4:
                                                                setMode(4);
                                                                break;
                                                            case 5:
                                                                setMode(5);
                                                                break;
                                                            case 6:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 10:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;
                                                            case 1:
                                                                state = 4;
                                                                nextAction = 1;
                                                                stopMusic();
                                                                break;
                                                            case 2:
                                                                setMode(20);
                                                                nextAction = -1;
                                                                stopMusic();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 20:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;

                                                            default:
                                                                // Sets the level number from the row, 1 to 6, and
                                                                // loads through state 4.
                                                                level = selected;
                                                                state = 4;
                                                                stopMusic();
                                                                break;
                                                        }
                                                        return;

                                                    case 30:
                                                        setMode(10);
                                                        break;

                                                    case 99:
                                                        switch (selected) {
                                                            case 0:
                                                                state = 0;
                                                                break;
                                                            case 1:
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[1] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[1] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                                state = 4;
                                                                nextAction = -4;
                                                                quitToMenu = true;
                                                                break;
                                                            case 3:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case -2:
                                            case 56:
                                                // Down wraps around from the last row to 0.
                                                selected = (selected + 1) % count;
                                                return;

                                            case -1:
                                            case 50:
                                                // Up wraps around from 0 to count - 1.
                                                if (--selected < 0) {
                                                    selected += count;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };
                                break;

                            // -1 (level select) and 1 (story mode) both load whatever level
                            // currently holds.
                            case -1:
                                loadLevel(level);
                                break;

                            case 1:
                                loadLevel(level);
                                break;

                            default:
                                break;
                        }
                        // Runs after the old page and released resources became unreachable,
                        // before the loading steps that follow.
                        System.gc();
                        return;
                    }

                    case 21: {
                        // hold on this step until the pending action moves on
                        stateStep--;
                        // With the decrement above, every later repaint lands on step 21 again, so
                        // this switch runs once per frame from now on. -10 and -4 call startLevel (the menu),
                        // and -4 also zeroes the score and clears quitToMenu. -2 goes to the submit
                        // screen (state 11) with stateStep reset. For 1, -1 or any other value,
                        // paint sets no new state and keeps drawing Loading.
                        switch (nextAction) {
                            case -10:
                                break;

                            // Score is kept through the loading steps and zeroed only when the
                            // menu is shown.
                            case -4:
                                score = 0;
                                quitToMenu = false;
                                break;

                            case -2:
                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                state = 11;
                                stateStep = 0;
                                return;

                            default:
                                return;
                        }
                        startLevel();
                        break;
                    }

                    default:
                        break;
                }
                return;
            }

            case 5:
                drawMenuPage(graphics);
                // This runs on every repaint in this state, so playMusic or stopMusic is called
                // once per frame, not once per change. The menu toggles only change musicMode and
                // the label; the sound follows here.
                switch (musicMode) {
                    case 1:
                        playMusic();
                        return;
                    case 2:
                        stopMusic();
                        break;
                    default:
                        break;
                }
                return;

            // End of mission: the message depends on bonusType, work runs at fixed steps, and
            // stateStep is then held at 15.
            case 8: {
                stateStep++;
                // 2 shows Mission Complete and 3 shows Mission Failed. Any other bonusType draws
                // nothing, while stateStep keeps counting up.
                switch (bonusType) {
                    case 2:
                        drawMessage(graphics, "Mission Complete", 2);
                        switch (stateStep) {
                            case 2:
                                loadResultIcons();
                                return;

                            // This is a hold. The decrement plus the next repaint's increment keep
                            // stateStep at 14 to 15, so loadResultIcons at step 2 runs once and the
                            // message stays up. This branch sets no new state.
                            case 15:
                                stateStep--;
                                break;

                            default:
                                break;
                        }
                        return;

                    case 3:
                        drawMessage(graphics, "Mission Failed", 2);
                        switch (stateStep) {
                            // On failure the main menu page is built at step 2, and loadResultIcons runs
                            // later at step 7. The old page is dropped first, and the collection
                            // runs after the new one is built.
                            case 2:
                                menu = null;
                                // Page for Mission Failed. It opens on the main menu list.
                                menu = new MenuScreen.MenuPage() {
                                    String[] items;
                                    Image btnImage;
                                    int selected;
                                    int mode;
                                    int count;

                                    {
                                        // Opening in list mode 0 fills items before any read of
                                        // count.
                                        btnImage = GameScreen.this.loadImage("/btn0.png");
                                        setMode(0);
                                    }

                                    // List modes rebuild items; text modes keep the previous list
                                    // and count. selected always resets to 0.
                                    final void setMode(int mode) {
                                        this.mode = mode;
                                        switch (this.mode) {
                                            case 0:
                                                items = new String[]{"Start Game", "Instructions", "High Score", "",
                                                        "Global Scorecard", "About Brightwave", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[3] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[3] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                textRenderer.setText("Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.", 20);
                                                break;
                                            case 4:
                                                textRenderer.setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 20);
                                                break;
                                            case 5:
                                                textRenderer.setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightwave.example. What r u waiting for? Get Hooked!", 20);
                                                break;
                                            case 6:
                                                textRenderer.setText("Congratulation!All Mission Completed!Thanks For Playing", 20);
                                                break;
                                            case 10:
                                                items = new String[]{"Main Menu", "Story Mode", "Action Mode"};
                                                break;
                                            case 20:
                                                items = new String[]{"Main Menu", "Level 1", "Level 2", "Level 3",
                                                        "Level 4", "Level 5", "Level 6"};
                                                break;
                                            case 30:
                                                textRenderer.setText("Stickfigure Adventures takes you through an action packed thriller game where our Hero is engaged in a final confrontation with the enemy. Back from dead, Stickfigure fights a bloody battle with the evil Boss and his henchmen over air, water and land.", 25);
                                                break;
                                            case 99:
                                                items = new String[]{"Continue", "", "Main Menu", "Exit"};
                                                switch (musicMode) {
                                                    case 1:
                                                        items[1] = "Sound off";
                                                        break;
                                                    case 2:
                                                        items[1] = "Sound on";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        count = items.length;
                                        selected = 0;
                                    }

                                    final void paintPage(Graphics graphics) {
                                        graphics.setColor(0, 0, 0);
                                        graphics.fillRect(0, 0, screenWidth, height);
                                        paintSplash(graphics);

                                        switch (mode) {
                                            case 0:
                                            case 10:
                                            case 20:
                                            case 99:
                                                drawItems(graphics, items);
                                                return;

                                            case 1:
                                            case 5:
                                            case 6:
                                            case 30:
                                                drawHint(graphics);
                                                break;

                                            case 2:
                                                TextRenderer.drawString(graphics, "Top Score", screenWidth / 2, 20, fontImage2);
                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScores[i] + "", 132, 30 + 17 * i + 20, fontImage2);
                                                }

                                                for (int i = 0; i < 5; i++) {
                                                    TextRenderer.drawString(graphics, midlet.highScoreNames[i] + "", 50, 30 + 17 * i + 20, fontImage2);
                                                }
                                                break;

                                            case 4:
                                                textRenderer.drawText(graphics, 20, 20, fontImage);
                                                TextRenderer.drawLabel(graphics, "Back(#)", screenWidth - 25, height - 15, fontImage);
                                                TextRenderer.drawLabel(graphics, "Continue(*)", 40, height - 15, fontImage);
                                                return;

                                            default:
                                                break;
                                        }
                                    }

                                    private void drawItems(Graphics graphics, String[] labels) {
                                        for (int i = 0; i < labels.length; i++) {
                                            if (i == selected) {
                                                graphics.drawImage(cursorImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            } else {
                                                graphics.drawImage(btnImage, screenWidth / 2, 10 + i * 18, Graphics.TOP | Graphics.HCENTER);
                                                TextRenderer.drawString(graphics, labels[i], screenWidth / 2, 14 + i * 18, textImage);
                                            }
                                        }
                                    }

                                    private void drawHint(Graphics graphics) {
                                        textRenderer.drawText(graphics, 12, 12, fontImage);
                                    }

                                    final void handleKey(int keyCode) {
                                        switch (mode) {
                                            case 1:
                                            case 2:
                                            case 5:
                                                switch (keyCode) {
                                                    case -5:
                                                    case 53:
                                                        mode = 0;
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 4:
                                                switch (keyCode) {
                                                    case -7:
                                                    case 35:
                                                        mode = 0;
                                                        return;

                                                    case -6:
                                                    case 42:
                                                        scoreScreen.refresh();
                                                        midlet.display.setCurrent(scoreScreen);
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case 6:
                                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                                state = 11;
                                                return;

                                            default:
                                                handleAction(keyCode);
                                                break;
                                        }
                                    }

                                    private void handleAction(int keyCode) {
                                        switch (keyCode) {
                                            case -5:
                                            case 53:
                                                switch (mode) {
                                                    case 0:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(30);
                                                                break;
                                                            case 1:
                                                                setMode(1);
                                                                break;
                                                            case 2:
                                                                setMode(2);
                                                                break;
                                                            case 3:    // Sound menu
                                                                // Flips musicMode and relabels slot 3 only.
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[3] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[3] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 4:
                                                                setMode(4);
                                                                break;
                                                            case 5:
                                                                setMode(5);
                                                                break;
                                                            case 6:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 10:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;
                                                            case 1:
                                                                state = 4;
                                                                nextAction = 1;
                                                                stopMusic();
                                                                break;
                                                            case 2:
                                                                setMode(20);
                                                                nextAction = -1;
                                                                stopMusic();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    case 20:
                                                        switch (selected) {
                                                            case 0:
                                                                setMode(0);
                                                                break;

                                                            default:
                                                                // Sets the level number from the row, 1 to 6, and
                                                                // loads through state 4.
                                                                level = selected;
                                                                state = 4;
                                                                stopMusic();
                                                                break;
                                                        }
                                                        return;

                                                    case 30:
                                                        setMode(10);
                                                        break;

                                                    case 99:
                                                        switch (selected) {
                                                            case 0:
                                                                state = 0;
                                                                break;
                                                            case 1:
                                                                switch (musicMode) {
                                                                    case 1:
                                                                        items[1] = "Sound on";
                                                                        musicMode = 2;
                                                                        return;
                                                                    case 2:
                                                                        items[1] = "Sound off";
                                                                        musicMode = 1;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                                state = 4;
                                                                nextAction = -4;
                                                                quitToMenu = true;
                                                                break;
                                                            case 3:
                                                                midlet.exit();
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                return;

                                            case -2:
                                            case 56:
                                                // Down wraps around from the last row to 0.
                                                selected = (selected + 1) % count;
                                                return;

                                            case -1:
                                            case 50:
                                                // Up wraps around from 0 to count - 1.
                                                if (--selected < 0) {
                                                    selected += count;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };
                                System.gc();
                                break;

                            case 7:
                                loadResultIcons();
                                // -1 (action mode) sends level back to 1. 1 (story mode) makes
                                // sure menuScreen exists and sets the submit text, but this branch
                                // sets no new state, so state 8 stays held at step 15.
                                switch (nextAction) {
                                    case -1:
                                        level = 1;
                                        break;

                                    case 1:
                                        if (menuScreen == null) {
                                            menuScreen = new MenuScreen(midlet);
                                        }
                                        textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                        return;

                                    default:
                                        break;
                                }
                                break;

                            // Same hold as for Mission Complete: stateStep stays at 14 to 15.
                            case 15:
                                stateStep--;
                                return;

                            default:
                                return;
                        }
                        return;

                    default:
                        break;
                }
                return;
            }

            // Intro screen: the image plus a progress bar timed only by the repaint count.
            case 9:
                drawCentered(graphics, ammoIcon);
                stateStep++;
                // intro progress bar, advancing at a varying speed
                if (stateStep < 105) {
                    graphics.setColor(0, 0, 0);
                    // The track is 100 by 10 at x = (176 - 100) / 2 = 38, y = 208 - 20 = 188. It
                    // is cleared to black each repaint before the red bar is drawn over it.
                    graphics.fillRect((screenWidth - 100) / 2, height - 20, 100, 10);
                }
                // The bar is drawn while stateStep is between 5 and 105, with a width of stateStep
                // - 5. It therefore grows from 0 to the full 100 pixels of the track.
                if (stateStep <= 105 && stateStep >= 5) {
                    // Counted from the value before the repaint, stateStep gains 1 below 10, 2
                    // from 10 to 13, 1 from 14 to 58 (the extra step added here is taken back just
                    // below), 2 from 59 to 89, and 1 from 90 on. For example, 59 becomes 61 and 89
                    // becomes 91. Above 90 it only moves by one, so the checks for 105 and 107
                    // below are always hit exactly. If it could step by two past 90, that switch
                    // could skip both values.
                    if (stateStep > 10 && stateStep <= 90) {
                        stateStep++;
                    }
                    if (stateStep > 15 && stateStep <= 60) {
                        stateStep--;
                    }
                    graphics.setColor(0xff0000);
                    graphics.fillRect((screenWidth - 100) / 2, height - 20, stateStep - 5, 10);
                }
                switch (stateStep) {
                    // At 105 the bar is full. The current image is dropped before /intro.png is
                    // loaded, so the two need not be held at once. drawCentered shows the new
                    // image from the next repaint.
                    case 105:
                        ammoIcon = null;
                        ammoIcon = loadImage("/intro.png");
                        System.gc();
                        return;

                    // This is a hold. 107 drops back to 106, so the value stays at 106 between
                    // repaints and never passes 107 in this state. The intro image stays on screen
                    // until some other code changes state.
                    case 107:
                        stateStep--;
                        break;

                    default:
                        break;
                }
                return;

            case 10:
                countrySelector.paint(graphics);
                return;

            case 11:
                drawConfirm(graphics);
                return;

            // Second loading path: drops menuScreen at step 2 and at step 15 moves to state 5 with
            // stateStep reset.
            case 55:
                drawMessage(graphics, "Loading", 3);
                stateStep++;
                switch (stateStep) {
                    case 2:
                        // Only menuScreen is dropped here. menu has to survive, because step 15
                        // calls menu.setMode for nextAction -10 and -2, and a null menu there
                        // would throw NullPointerException.
                        menuScreen = null;
                        releaseResources();
                        return;

                    case 15:
                        switch (nextAction) {
                            case -10:
                            case -2:
                                // Puts the page back on the main menu list, which also resets
                                // selected to 0.
                                menu.setMode(0);
                                if (quitToMenu) {
                                    quitToMenu = false;
                                }
                                // Level select offers 1 to 6, so any level of 7 or more restarts
                                // at 1.
                                if (level >= 7) {
                                    level = 1;
                                }
                                break;

                            default:
                                break;
                        }

                        // Every nextAction leaves here for state 5. Only -10 and -2 also reset the
                        // page, quitToMenu and level first.
                        state = 5;
                        stateStep = 0;
                        break;

                    default:
                        break;
                }
                return;

            default:
                break;
        }
    }

	/**
	 * The image's centre lands on the screen centre.
	 */
	private void drawCentered(Graphics graphics, Image image) {
		graphics.drawImage(image, screenWidth / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void startLevel() {
		state = 5;
		stateStep = 0;
		playMusic();
	}

	private void loadResultIcons() {
		// Levels 2, 3, 4 and 6 read from enemyImagesSet, which must already be loaded. Any other
		// level leaves the images as they are.
		switch (level) {
		case 2:
			ammoIcon = enemyImagesSet[0];
			break;

		case 3:
			ammoIcon = enemyImagesSet[8];
			break;

		case 6:
			bulletImage = loadImage("/l4/h2s.png");
			ammoIcon = enemyImagesSet[8];
			break;

		case 5:
			ammoIcon = loadImage("/l2/enemy/ea0.png");
			bulletImage = loadImage("/l4/eqt1s.png");
			break;

		case 4:
			ammoIcon = enemyImagesSet[0];
			bulletImage = loadImage("/l4/h2s.png");
			break;
		}
	}

	private void drawMessage(Graphics graphics, String message, int layout) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, height);
		switch (layout) {
		case 1:
			// The level title and background are skipped while quitToMenu is set or when
			// nextAction is -2 or -10.
			if (!quitToMenu && nextAction != -2 && nextAction != -10) {
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawLevelTitle(graphics);
			}
			switch (nextAction) {
			case -1:
			case 1:
				// the prompt disappears once the outro has run long enough
				if (stateStep >= 19) {
					return;
				}
				TextRenderer.drawString(graphics, message, screenWidth - 35, 200,
						fontImage2);
				return;

			default:
				TextRenderer.drawString(graphics, message, screenWidth - 35, 200,
						fontImage2);
				return;
			}

		case 3:
			TextRenderer.drawString(graphics, message, screenWidth - 35, 200, fontImage2);
			break;

		case 2:
			graphics.drawImage(balloonImage, screenWidth / 2, height / 4, Graphics.TOP | Graphics.HCENTER);
			switch (bonusType) {
			case 3:
				graphics.drawImage(gunBaseImage, screenWidth / 2, height / 4
						+ 13, Graphics.TOP | Graphics.HCENTER);
				break;
			}
			TextRenderer.drawLabel(graphics, message, screenWidth - 45, 200, fontImage);
			break;
		}
	}

	private void drawLevelTitle(Graphics graphics) {
		switch (level) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			TextRenderer.drawString(graphics, (new StringBuffer()).append("Level ")
					.append(level).toString(), screenWidth / 2, 15, fontImage2);
			drawLevelText(graphics);
			break;
		}
	}

	private void drawResults(Graphics graphics) {
		paintSplash(graphics);
		TextRenderer.drawString(graphics, "Kills:", screenWidth / 2 - 30, 20, fontImage2);
		TextRenderer.drawString(graphics, "Score:", 2 * screenWidth / 3 + 20, 20,
				fontImage2);
		switch (level) {
		case 1:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 40, Graphics.TOP | Graphics.RIGHT);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(hitTally)
					.append(" X 10").toString(), 2 * screenWidth / 3 + 20, 40,
					fontImage);
			TextRenderer.drawString(graphics, "bonus", screenWidth / 2 - 30, 70,
					fontImage2);
			switch (bonusType) {
			case 1:
			default:
				break;

			case 2:
				TextRenderer.drawLabel(graphics, "X 100", 2 * screenWidth / 3 + 20, 70,
						fontImage);
				break;

			case 3:
				TextRenderer.drawLabel(graphics, "X 0", 2 * screenWidth / 3 + 20, 70,
						fontImage);
				break;
			}
			break;

		case 2:
		case 3:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 60, Graphics.TOP | Graphics.RIGHT);
			// For levels 2 and 3, bonusCount is overwritten with the per-kill multiplier on every
			// draw. For levels 4 to 6 it is printed as a count.
			switch (level) {
			case 2:
				bonusCount = 5;
				break;

			case 3:
				bonusCount = 100;
				break;
			}
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(hitTally)
					.append(" X ").append(bonusCount).toString(), 2
					* screenWidth / 3 + 20, 60, fontImage);
			break;

		case 4:
		case 5:
		case 6:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 40, Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(bulletImage, screenWidth / 2 - 25, 60, Graphics.TOP | Graphics.RIGHT);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(hitTally)
					.append(" X 5").toString(), 2 * screenWidth / 3 + 20, 40,
					fontImage);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(bonusCount)
					.append(" X 20").toString(), 2 * screenWidth / 3 + 20, 60,
					fontImage);
			break;
		}
		TextRenderer.drawString(graphics, "Level Score:", screenWidth / 2 - 30, 100,
				fontImage2);
		TextRenderer.drawString(graphics, "Total score:", screenWidth / 2 - 30, 120,
				fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(levelScore).toString(),
				2 * screenWidth / 3 + 20, 100, fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(score).toString(), 2
						* screenWidth / 3 + 20, 120, fontImage2);
	}

	private void drawScoreBar(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, 13);
	}

	final void drawScore(Graphics graphics) {
		drawScoreBar(graphics);
		TextRenderer.drawString(graphics, "Score:", 88, 2, fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(levelScore).toString(),
				118, 2, fontImage2);
	}

	private void drawConfirm(Graphics graphics) {
		paintSplash(graphics);
		textRenderer.drawText(graphics, 20, 14, fontImage);
		TextRenderer.drawLabel(graphics, "No(#)", screenWidth - 20, height - 15,
				fontImage);
		TextRenderer.drawLabel(graphics, "Yes(*)", 25, height - 15, fontImage);
	}

	final void drawPowerMeter(Graphics graphics) {
		switch (nextAction) {
		case 1:
			graphics.drawImage(statusBar, 1, 1, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(0xff0000);
			// The bar is ammo/20+1 pixels wide: 600 gives 31, and 0 still shows 1.
			graphics.fillRect(15, 4, ammo / 20 + 1, 5);
			break;
		}
	}

	/**
	 * Bar widths are hp/hpPerPixel+1. With fullHp 300 and hpPerPixel 10 the grey back is 31 px; a
	 * current hp of 150 fills 16 px of it in yellow. The back is drawn first so the yellow covers it.
	 */
	final void drawEnemyHealth(Graphics graphics, int id, int hpPerPixel, int fullHp) {
		graphics.setColor(0x4b6178);
		graphics.fillRect(enemyStats[id][0] - 6, enemyStats[id][1] - 10,
				fullHp / hpPerPixel + 1, 3);
		graphics.setColor(0xffe612);
		graphics.fillRect(enemyStats[id][0] - 6, enemyStats[id][1] - 10,
				enemyStats[id][3] / hpPerPixel + 1, 3);
	}

	final void updateMeter() {
		switch (nextAction) {
		case -1:
			// The meter is drawn only for nextAction 1, so this large value never shows as a bar.
			ammo = 65000;
			break;

		case 1:
			ammo = 600;
			break;
		}
	}

	/**
	 * This fires only on the call where frameCount is exactly 10, so levelScore is added to score
	 * once. Ticks after that do nothing unless frameCount is reset.
	 */
	final void countDownToFailure() {
		frameCount++;
		switch (frameCount) {
		case 10:
			// The balloon and gun-base images are the ones drawMessage mode 2 draws when bonusType
			// is 3, so they are loaded before bonusType is set.
			gunBaseImage = loadImage("/g2.png");
			balloonImage = loadImage("/g1.png");
			score += levelScore;
			bonusType = 3;
			state = 8;
			stopMusic();
			break;
		}
	}

	private void drawLevelText(Graphics graphics) {
		switch (level) {
		case 4:
			textRenderer
					.setText("The enemy has retreated to the waterfront. Hop into a rubber boat and wipe them out. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 6:
			textRenderer
					.setText("The final showdown! Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 5:
			textRenderer
					.setText("The evil Boss is back! Sitting atop a missile shooting hovercraft, he plans revenge on our Hero. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 3:
			textRenderer
					.setText("Done with the henchmen, our Hero moves in to get the Boss. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 2:
			textRenderer
					.setText("Back from dead, our Hero engages in a bloody battle withthe enemy. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 1:
			// level 1 has two pages, switched with up and down
			if (!bombDropped) {
				textRenderer
						.setText("Our Hero plunges to a dreadful death over the sea..... when he remembers, one of the boxes falling with him contains a parachute. Press Joystick/5 to throw grenades",
								26);
				TextRenderer.drawLabel(graphics, "}", screenWidth / 2, height / 2 + 25,
						fontImage);
			} else {
				textRenderer
						.setText(" on the boxes. Once you find the parachute, catch it and press Joystick/5 to open it. Happy Landing!",
								26);
				TextRenderer.drawLabel(graphics, "{", screenWidth / 2, height / 2 + 25,
						fontImage);
			}
			break;
		}
		textRenderer.drawText(graphics, 30, 12, fontImage);
	}

	private void drawMenuPage(Graphics graphics) {
		menu.paintPage(graphics);
	}

	private void repaintScreen() {
		repaint();
	}

	public final void keyPressed(int key) {
		switch (state) {
		case 1:
			switch (key) {
			case -5:
			// 53 is the '5' key code.
			case 53:
				switch (bonusType) {
				case 2:
					switch (nextAction) {
					case -1:
						nextAction = -2;
						state = 4;
						return;

					case 1:
						state = 4;
						level++;
						// nextAction -10 makes drawMessage skip the background and level title, as
						// -2 does.
						if (level >= 7) {
							nextAction = -10;
						}
						quitToMenu = false;
						return;

					default:
						return;
					}

				case 3:
					switch (nextAction) {
					case -1:
						state = 4;
						nextAction = -2;
						return;

					case 1:
						releaseResources();
						level = 1;
						state = 11;
						return;

					default:
						return;
					}

				default:
					return;
				}
			}
			return;

		case 4:
			switch (key) {
			case -5:
			case 53:
				// Input is taken only when stateStep is exactly 20. drawMessage hides the prompt
				// from 19 on.
				if (stateStep == 20) {
					switch (nextAction) {
					case -1:
						state = 0;
						quitToMenu = false;
						break;

					case 1:
						if (level >= 7) {
							state = 5;
							level = 1;
							break;
						}
						bonusCount = 0;
						hitTally = 0;
						state = 0;
						break;
					}
					// This runs for every nextAction, including ones no case matched, so the step
					// count always restarts here.
					playMusic();
					stateStep = 0;
				}
				return;

			case -2:
			// 56 is '8' and 50 is '2'. They switch between the two level-1 text pages.
			case 56:
				bombDropped = true;
				return;

			case -1:
			case 50:
				bombDropped = false;
				return;
			}
			return;

		case 5:
			menu.handleKey(key);
			return;

		case 8:
			if (stateStep == 14) {
				state = 1;
				stateStep = 0;
			}
			return;

		case 9:
			// Any non-zero key works, but only on the exact step 106. The image fields are cleared
			// here.
			if (key != 0 && stateStep == 106) {
				stateStep = 0;
				state = 5;
				currentImage = null;
				ammoIcon = null;
				return;
			}
			return;

		case 10:
			countrySelector.handleKey(key);
			return;

		case 11:
			switch (key) {
			// 35 is '#' and 42 is '*', matching the No(#) and Yes(*) labels.
			case 35:
			case -7:
				menuScreen.showScore(false, score);
				midlet.display.setCurrent(menuScreen);
				break;

			case 42:
			case -6:
				menuScreen.showScore(true, score);
				state = 10;
				break;
			}
			// score is cleared on any key in this state, even one that leaves the state unchanged.
			// showScore has already read it by then.
			score = 0;
			return;

		default:
			handleCommand(key);
			return;
		}
	}

	public final void keyReleased(int key) {
		reset();
	}

	/**
	 * A repaint taking 25 ms is followed by a 35 ms sleep. One taking 60 ms or more gets no sleep
	 * at all. The loop ends once this is no longer gameThread, which destroyApp clears.
	 */
	public final void run() {
		// repaint at most once every 60 ms
		do {
			startTime = System.currentTimeMillis();
			repaintScreen();
			elapsedTime = System.currentTimeMillis() - startTime;
			if (elapsedTime < 60L) {
				try {
					Thread.sleep(60L - elapsedTime);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
		} while (gameThread == Thread.currentThread());
	}

	/**
	 * Edges are inclusive, so rectangles that only touch still overlap. With x1=0, width1=8 and
	 * x2=8 the result is true.
	 */
	static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2,
			int width2, int height2) {
		if (y2 + height2 >= y1 && y2 <= y1 + height1 && x2 + width2 >= x1 && x2 <= x1 + width1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If loading fails, this returns whatever currentImage already held, not null. It also
	 * overwrites currentImage, which drawProjectile uses too.
	 */
	final Image loadImage(String name) {
		try {
			currentImage = Image.createImage(name);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return currentImage;
	}

	/**
	 * setLoopCount(-1) makes the MIDI loop without end. Any failure is swallowed, and musicPlayer
	 * keeps whatever value it had before the failing call.
	 */
	private void startMusic() {
		try {
			musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(
					"/mid/bgsound.mid"), "audio/midi");
			musicPlayer.prefetch();
			musicPlayer.realize();
			musicPlayer.setLoopCount(-1);
		} catch (MediaException mediaexception) {
			return;
		} catch (Exception exception) {
			return;
		}
	}

	private void playMusic() {
		try {
			// Music starts only when musicMode is 1, while stopMusic stops the player whatever
			// musicMode is.
			switch (musicMode) {
			case 1:
				musicPlayer.start();
				break;
			}
		} catch (MediaException mediaexception1) {
			return;
		}
	}

	final void stopMusic() {
		try {
			musicPlayer.stop();
		} catch (MediaException mediaexception) {
			return;
		}
	}

	final void drawWeaponIcon(Graphics graphics) {
		// cloudImages[2] and [3] are the same label images drawProjectile uses for item types 4
		// and 5.
		switch (mode) {
		case 4:
			TextRenderer.drawString(graphics, "W:", 155, 2, fontImage2);
			graphics.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(cloudImages[2], 164, 4, Graphics.TOP | Graphics.LEFT);
			return;

		case 5:
			TextRenderer.drawString(graphics, "W:", 155, 2, fontImage2);
			graphics.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(cloudImages[3], 164, 4, Graphics.TOP | Graphics.LEFT);
			break;
		}
	}

	final void drawPickupLabel(Graphics graphics, int id, Image frames[]) {
		// A counter starting at 0 is drawn for 61 calls, rising 1 px per call from y 130 to 70.
		// Outside the range -60 to 0 the counter neither draws nor changes, so a positive value
		// never counts down here.
		if (enemyStates[id][2] > 0 || enemyStates[id][2] < -60) {
			return;
		}
		switch (enemyStates[id][1]) {
		default:
			break;

		case 2:
			graphics.drawImage(frames[0], 88, 130 + enemyStates[id][2], Graphics.TOP | Graphics.HCENTER);
			break;

		case 3:
			graphics.drawImage(frames[1], 88, 130 + enemyStates[id][2], Graphics.TOP | Graphics.HCENTER);
			break;

		case 4:
			graphics.drawImage(frames[2], 88, 130 + enemyStates[id][2], Graphics.TOP | Graphics.HCENTER);
			break;

		case 5:
			graphics.drawImage(frames[3], 88, 130 + enemyStates[id][2], Graphics.TOP | Graphics.HCENTER);
			break;
		}
		// The counter also decrements for types with no frame, such as 1.
		enemyStates[id][2]--;
	}

	final void drawProjectile(Graphics graphics, int bulletState[][],
			int bulletId, int projectileY, Image projectile) {
		// Only items with [2] equal to 1 are drawn. Types outside 2 to 5 leave currentImage as it
		// was.
		if (bulletState[bulletId][2] != 1) {
			return;
		}
		switch (bulletState[bulletId][1]) {
		case 2:
			currentImage = cloudImages[0];
			break;

		case 3:
			currentImage = cloudImages[1];
			break;

		case 4:
			currentImage = cloudImages[2];
			break;

		case 5:
			currentImage = cloudImages[3];
			break;
		}
		graphics.drawImage(projectile, bulletState[bulletId][0] - 3, projectileY
				+ bobOffset, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(currentImage, bulletState[bulletId][0], projectileY
				+ 4 + bobOffset, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * An active item moves 2 px left per call. After pickup [2] is 0, so it is neither moved nor
	 * drawn again.
	 */
	final void updateProjectile(int bulletState[][], int bulletId, int bulletY) {
		switch (bulletState[bulletId][2]) {
		default:
			break;

		case 1:
			bulletState[bulletId][0] -= 2;
			// picking up the item switches the weapon mode
			if (rectsOverlap(playerX, bulletY, 8, 19, bulletState[bulletId][0],
					bulletY, 8, 7)) {
				bulletState[bulletId][2] = 0;
				switch (bulletState[bulletId][1]) {
				case 2:
					mode = 2;
					bulletData[0][2] = 0;
					return;

				case 3:
					mode = 3;
					heroPose = 0;
					return;

				case 4:
					mode = 4;
					fireInterval = 4;
					bulletData[0][2] = 200;
					return;

				case 5:
					mode = 5;
					fireInterval = 2;
					bulletData[0][2] = 200;
					return;
				}
			}
			break;
		}
	}

	/**
	 * d is the enemy x minus playerX. The zones are: 86<d<176 gives 9; 30<d≤86 gives 10; 5<d≤30
	 * gives 11; |d|≤5 gives 12; -30<d<-5 gives 13; -90≤d≤-30 gives 14; d<-90 gives 15. For
	 * example, d=40 gives 10. When d≥176, [3] is left unchanged.
	 */
	final void setEnemyZone(int enemyState[][], int enemyId) {
		if (enemyState[enemyId][0] - playerX < 176
				&& enemyState[enemyId][0] - playerX > 86) {
			enemyState[enemyId][3] = 9;
			return;
		}
		if (enemyState[enemyId][0] - playerX <= 86
				&& enemyState[enemyId][0] - playerX > 30) {
			enemyState[enemyId][3] = 10;
			return;
		}
		if (enemyState[enemyId][0] - playerX <= 30
				&& enemyState[enemyId][0] - playerX > 5) {
			enemyState[enemyId][3] = 11;
			return;
		}
		if (Math.abs(enemyState[enemyId][0] - playerX) <= 5) {
			enemyState[enemyId][3] = 12;
			return;
		}
		if (playerX - enemyState[enemyId][0] > 5
				&& playerX - enemyState[enemyId][0] < 30) {
			enemyState[enemyId][3] = 13;
			return;
		}
		if (playerX - enemyState[enemyId][0] >= 30
				&& playerX - enemyState[enemyId][0] <= 90) {
			enemyState[enemyId][3] = 14;
			return;
		}
		if (playerX - enemyState[enemyId][0] > 90) {
			enemyState[enemyId][3] = 15;
			return;
		} else {
			return;
		}
	}

	final void drawBackground(Graphics graphics) {
		graphics.setColor(0x65ccff);
		graphics.fillRect(0, 0, 176, 56);
		// 8 tiles at 22 px span exactly the 176 px width.
		for (loopIndex = 0; loopIndex < 8; loopIndex++) {
			graphics.drawImage(groundTile, loopIndex * 22, 168, Graphics.TOP | Graphics.LEFT);
		}

		graphics.drawImage(horizonImage, 0, 56, Graphics.TOP | Graphics.LEFT);
	}

	final void drawWallTiles(Graphics graphics) {
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics.drawImage(balloonImage, 8 + loopIndex * 32, 138, Graphics.TOP | Graphics.LEFT);
		}

		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics.drawImage(balloonImage, 8 + loopIndex * 32, 108, Graphics.TOP | Graphics.LEFT);
		}
	}

	static void fillBackground(Graphics graphics) {
		graphics.setColor(0x65ccff);
		// The fill stops at 195, leaving the bottom 13 rows undrawn.
		graphics.fillRect(0, 0, 176, 195);
	}

	final void drawGroundTiles(Graphics graphics) {
		// 10 tiles at 20 px cover 200 px, past the 176 px screen edge.
		for (loopIndex = 0; loopIndex < 10; loopIndex++) {
			graphics.drawImage(groundTile, loopIndex * 20, 189, Graphics.TOP | Graphics.LEFT);
		}
	}

	final void drawHero(Graphics graphics) {
		// When either flag bit is set, or a bomb is dropped, the hero is drawn by paintWalk and
		// paintPlayer instead of from the pose tables.
		if ((keyFlags & 0x10) != 0 || (keyFlags & 8) != 0 || bombDropped) {
			paintWalk(graphics);
			paintPlayer(graphics);
			return;
		}
		setupPose(heroPose);
		switch (mode) {
		default:
			activeImages = heroImages;
			break;

		case 2:
			activeImages = heroImagesArmed;
			labelX = playerX + offsetX;
			labelY = playerY - 19 - 4 + baseX;
			break;
		}
		graphics.drawImage(activeImages[heroPose], playerX + offsetX, playerY
				- 19 + offsetY, Graphics.TOP | Graphics.LEFT);
		// The standing legs are drawn after the hero, so they sit over the sprite.
		graphics.drawImage(heroStandImage, playerX, playerY - 19, Graphics.TOP | Graphics.LEFT);
		paintEffects(graphics, heroPose, playerX + offsetX + anchorX, playerY
				- 19 + offsetY + anchorY, -1);
	}

	// Sets sprite offsets, gun anchor and aim target for the given pose.
	final void setShooterPose(int pose, int gun, int shooter) {
		// offsetY is reset on every call but offsetX is not. Poses 6, 7 and 8 subtract from the
		// current offsetX, so repeated calls keep moving it unless a branch assigns it outright.
		// Poses 9 to 15 raise offsetY from 0, so it ends at 1.
		offsetY = 0;
		switch (pose) {
		default:
			break;

		case 0:
			anchorX = 19;
			anchorY = 0;
			switch (shooter) {
			case -1:
			case 0:
				switch (gun) {
				// This returns early so the heroImages fallback below does not replace the armed
				// set.
				case 2:
					activeImages = heroImagesArmed;
					currentEnemyImages = enemyImagesArmed;
					// Armed offsets subtract baseX, and drawHero uses the same baseX for labelY.
					offsetX = -7 + -1 * baseX;
					offsetY = -1;
					spriteX = 176;
					frame = playerY - 19;
					return;

				case 3:
					heroThrowFrames = rollImagesR;
					break;
				}
				activeImages = heroImages;
				break;

			case 5:
				currentEnemyImages = enemyImagesArmed;
				offsetX = -6;
				break;

			case 6:
				offsetX = -2;
				break;
			}
			spriteX = 176;
			frame = playerY - 19;
			return;

		case 1:
			anchorX = 18;
			anchorY = -8;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -7 + -1 * baseX;
					offsetY = -2;
					spriteX = 176;
					frame = 91;
					return;

				default:
					activeImages = heroImages;
					offsetY = -2;
					spriteX = 176;
					frame = 91;
					return;
				}

			default:
				offsetY = -2;
				spriteX = 176;
				frame = 91;
				return;
			}

		case 2:
			anchorX = 15;
			anchorY = -12;
			offsetY = -4;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					bulletData[0][0] += 2;
					bulletData[0][1] -= 2;
					spriteX = 176;
					frame = 64;
					return;

				default:
					activeImages = heroImages;
					spriteX = 176;
					frame = 64;
					return;
				}

			default:
				spriteX = 176;
				frame = 64;
				return;
			}

		case 3:
			anchorX = 11;
			anchorY = -13;
			offsetY = -8;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					offsetY = -4;
					spriteX = 176;
					frame = 8;
					return;

				default:
					activeImages = heroImages;
					spriteX = 176;
					frame = 8;
					return;
				}

			default:
				spriteX = 176;
				frame = 8;
				return;
			}

		case 4:
			anchorX = 4;
			anchorY = -14;
			offsetY = -8;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					offsetY = -4;
					spriteX = playerX;
					frame = 0;
					return;

				default:
					activeImages = heroImages;
					spriteX = playerX;
					frame = 0;
					return;
				}

			default:
				spriteX = playerX;
				frame = 0;
				return;
			}

		case 5:
			anchorX = -1;
			anchorY = -13;
			offsetY = -8;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -6 + -1 * baseX;
					offsetY = -5;
					spriteX = 0;
					frame = 8;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 8;
					return;
				}

			default:
				spriteX = 0;
				frame = 8;
				return;
			}

		case 6:
			anchorX = 0;
			anchorY = -10;
			offsetY = -5;
			offsetX -= 4;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -6 + -1 * baseX;
					spriteX = 0;
					frame = 90;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 90;
					return;
				}

			default:
				spriteX = 0;
				frame = 90;
				return;
			}

		case 7:
			anchorX = 0;
			anchorY = -7;
			offsetY = -1;
			offsetX -= 6;
			switch (shooter) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					spriteX = 0;
					frame = 120;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 120;
					return;
				}

			default:
				spriteX = 0;
				frame = 120;
				return;
			}

		case 8:
			anchorX = -3;
			anchorY = -1;
			offsetY = 0;
			offsetX -= 6;
			switch (shooter) {
			case -1:
			case 0:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					currentEnemyImages = enemyImagesArmed;
					offsetX = -8 + -1 * baseX;
					spriteX = 0;
					frame = playerY - 19;
					return;

				case 3:
					heroThrowFrames = planeImages;
					break;
				}
				activeImages = heroImages;
				break;

			case 5:
				currentEnemyImages = enemyImagesArmed;
				offsetX = -6;
				break;

			case 6:
				offsetX = -8;
				break;
			}
			spriteX = 0;
			frame = playerY - 19;
			return;

		case 9:
			offsetX = -10;
			offsetY++;
			anchorX = -3;
			anchorY = 6;
			return;

		case 10:
			offsetX = -8;
			offsetY++;
			anchorX = -3;
			anchorY = 9;
			return;

		case 11:
			offsetX = -6;
			offsetY++;
			anchorX = -2;
			anchorY = 13;
			return;

		case 12:
			offsetX = -4;
			offsetY++;
			anchorX = -1;
			anchorY = 14;
			return;

		case 13:
			offsetX = -4;
			offsetY++;
			anchorX = 14;
			anchorY = 13;
			return;

		case 14:
			offsetX = -4;
			offsetY++;
			anchorX = 15;
			anchorY = 11;
			return;

		case 15:
			offsetX = -4;
			offsetY++;
			anchorX = 16;
			anchorY = 6;
			return;
		}
	}

    final void advanceFrame(int slot) {
        switch (slot) {
        case -1:
            // Post-increment makes this cycle 0, 1, 2, 3, 0. The frame is always in 0 to 3,
            // matching the four cases below.
            if (frameIndex++ >= 3) {
                frameIndex = 0;
            }
            balloonFlag = frameIndex;
            break;
        default:
            if (enemyStats[slot][4]++ >= 3) {
                enemyStats[slot][4] = 0;
            }
            balloonFlag = enemyStats[slot][4];
            break;
        }
        // baseX and offsetX are shared fields, so the caller must use them before the next
        // advanceFrame or setupPose call. Slot 1 gets its own tweaks, while -1, the hero, never
        // does.
        switch (balloonFlag) {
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
        setShooterPose(heroPose, mode, -1);
        if (mode != 3) {
            // Mode 3 draws no hero image here, and mode 2 records the label position instead of
            // painting effects.
            g.drawImage(activeImages[heroPose], playerX + baseX + offsetX, playerY - 19 - 4 + offsetY, Graphics.TOP | Graphics.LEFT);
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

    final void paintWalk(Graphics g) {
        // Gravity runs before drawing so the sprite appears at this frame's height.
        applyGravity();
        advanceFrame(-1);
        g.drawImage(heroWalkFrames[frameIndex], playerX + baseX, playerY - 19, Graphics.TOP | Graphics.LEFT);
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

    final void setupPose(int pose) {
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
                // This fires once every fireInterval + 1 calls, e.g. every 7th frame with
                // fireInterval 6. Each firing runs the inner loop four times, so a target can lose
                // up to 12 points per firing.
                if (timer++ >= fireInterval) {
                    timer = 0;
                    beamPass = 0;
                    while (beamPass++ <= 3) {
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
                                    g.drawImage(crosshair, spriteX, frame, Graphics.TOP | Graphics.HCENTER);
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
                            fireInterval = 6;
                        }
                        // spriteX and frame are only refreshed when a target matches. Otherwise
                        // the beam ends at the edge point setupPose last chose for the pose.
                        g.setColor(0x00FF0000);
                        g.drawLine(x, y + 5, spriteX, frame);
                        g.drawImage(gunBaseImage, x, y, Graphics.TOP | Graphics.LEFT);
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
                        g.drawImage(gunBaseImage, x, y, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(crosshair, spriteX - 4, frame, Graphics.TOP | Graphics.LEFT);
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
                    bulletData[0][1] + stepY * (explodeFrame + 1), Graphics.TOP | Graphics.LEFT);
            explodeFrame++;
            g.drawImage(bulletImage, bulletData[0][0], bulletData[0][1], Graphics.TOP | Graphics.LEFT);
            break;
        }

        TextRenderer.drawString(g, "W:", 155, 2, fontImage2);
        g.drawImage(ammoIcon, 160, 1, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cloudImages[0], 161, 4, Graphics.TOP | Graphics.LEFT);
        if (spentShots >= 20) {
            mode = 1;
            fireInterval = 6;
            spentShots = 0;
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
                spentShots++;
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
                if (rectsOverlap(
                        bulletData[0][0], bulletData[0][1], 5, 5,
                        enemyStats[loopIndex][0], enemyStats[loopIndex][1], 10, 20)) {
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
        g.drawImage(explosionImages[bulletData[bulletNum][3]], x, y, Graphics.TOP | Graphics.LEFT);
        bulletData[bulletNum][3]++;
    }

    final void playHitAnim(Graphics g, int bulletNum, int x, int y, int enemyNum) {
        if (bulletData[bulletNum][3] <= 1) {
            g.drawImage(enemyDeathFrames[bulletData[bulletNum][3]], x, y, Graphics.TOP | Graphics.LEFT);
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

        g.drawImage(explosionImages[bulletData[bulletNum][3]], x, y, Graphics.TOP | Graphics.LEFT);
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

    final void handleKey(int keys) {
        // Only the low 16 bits are matched. Left pushes heroPose up toward 8 and right down toward
        // 0, while mode 3 snaps it straight to the end pose.
        switch (keys & 0xFFFF) {
        case 8:
            playerX -= 2;
            // Here playerX is clamped to 56..88. scrollSpeed is 1 for left, 3 for right and 2 after
            // reset.
            if (playerX < 56) {
                playerX = 56;
            }
            scrollSpeed = 1;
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
            scrollSpeed = 3;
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
        if ((keyFlags & 4) != 0 && !bombDropped) {
            bombDropped = true;
            jumpTick = -4;
            jumpVelocity = 0;
        }
    }

    final void handleKeyMove(int keys) {
        switch (keys & 0xFFFF) {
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

    final void moveByKey(int keys) {
        // This moves playerX with no bounds.
        switch (keys & 0xFFFF) {
        case 8:
            playerX -= 2;
            break;
        case 16:
            playerX += 2;
            break;
        }
    }

    private void reset() {
        keyFlags = 0;
        scrollSpeed = 2;
    }

    private void handleCommand(int keyCode) {
        switch (keyCode) {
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
            keyFlags = 0x04;
            break;
        case -4:
        case 54:
            keyFlags = 0x10;
            break;
        case -3:
        case 52:
            keyFlags = 0x08;
            break;
        case -2:
        case 0x38:
            keyFlags = 0x40;
            break;
        case -1:
        case 50:
            keyFlags = 0x80;
            break;
        }
    }

    final void paintSplash(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void showMenu() {
        midlet.display.setCurrent(menuScreen);
    }

}
