import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas implements Runnable  {
    public XiaoMIDlet midlet;

    public Thread gameThread;

    public boolean paused;

    int frameCount;

    int state;

    public Random random = new Random();

    int counter;
    int offsetX;
    int offsetY;
    int stepCount;
    int frame;
    int spriteX;
    int score;
    int level;
    byte bonusType;
    byte musicMode;
    byte nextAction;

    int screenWidth = 176;//Screen Width

    int height = 208;//Screen Height

    Player player;
    LevelLogic levelLogic;
    MenuScreen menu;
    Scene scene;
    ScoreScreen scoreScreen;
    CountrySelector countrySelector;
    TextRenderer textRenderer;

    Image fontImage;
    Image textImage;
    Image highlightImage;
    Image fontImage2;
    Image background;
    Image extraImage;
    Image cursorImage;

    int heroX;
    int heroY;
    int heroSpeedX;
    int heroSpeedY;
    int heroFrame;
    int heroDir;
    int aimAngle;
    int jumpTimer;
    int fireTimer;
    int spawnTimer;
    int enemyCount;
    int killCount;

    Image[] idleFrames;
    Image[] heroImages;
    Image[] enemyFrames;
    Image[] heroImagesArmed;
    Image[] standFrames;
    Image[] jumpFrames;
    Image[] deadFrames;
    Image[] explodeFrames2;
    Image[] cloudImages;
    Image[] planeImages;
    Image[] rollImagesR;
    Image[] explosionImages;
    Image[] bulletImages;
    Image[] enemyImagesSet;
    Image[] flashFrames;

    Image groundTile;
    Image skyImage;
    Image bulletImage;
    Image horizonImage;
    Image ammoIcon;
    Image iconImage;
    Image ballooonImage;
    Image overlayImage;
    Image statusBar;

    int[][] enemyStats;
    int[][] bulletData;
    int[][] enemyStates;
    int[] activeIds;

    boolean jumping;
    boolean shooting;
    boolean hurt;
    boolean levelComplete;

    int cameraX;
    int cameraY;
    int targetX;
    int targetY;
    int bossHealth;
    int bossX;
    int bossY;
    int bossFrame;
    int bossTimer;
    int waveIndex;
    int waveTimer;
    int shakeY;
    int loopIndex;
    int tempX;
    int tempY;
    int tempIndex;
    int hitTally;
    int bonusCount;
    int fadeTimer;

    boolean dying;

    long startTime;
    long lastFrameTime;

    int levelScore;
    int bobOffset;
    int idleTimer;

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
        // setScreen(0), which reads musicMode to fill the empty sound label. Left at 0, neither
        // case matches and the label stays "".
        musicMode = 1;
        // Each key action accepts a negative handset code and the matching digit's character code.
        // 53 is '5', 50 is '2', 56 is '8', 35 is '#' and 42 is '*'.
        menu = new MenuScreen() {

            String[] items;
            Image buttonImage;
            int selected, screen, itemCount;

            {
                buttonImage = loadImage("/btn0.png");

                setScreen(0);
            }

            final void setScreen(int screenId) {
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
                // drawn items keep the last menu array. setScreen(0) must therefore run before any
                // of those screens, or items is still null here.
                itemCount = items.length;
                // Each menu opens with its first entry selected.
                selected = 0;


            }

            final void paint(Graphics graphics) {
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
            // items end at y = 118. Anchor 17 is HCENTER | TOP, so the button and text share the
            // horizontal centre. Only the button image marks the selection.
            private void drawItems(Graphics graphics, String[] labels) {
                for (int index = 0; index < labels.length; ++index) {
                    if (index == selected) {
                        graphics.drawImage(cursorImage, screenWidth / 2, 10 + index * 18, 17);

                        TextRenderer.drawString(graphics, labels[index], screenWidth / 2, 14 + index * 18, textImage);
                    } else {
                        graphics.drawImage(buttonImage, screenWidth / 2, 10 + index * 18, 17);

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
                                // screen is assigned directly rather than through setScreen. This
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
                                scoreScreen.init();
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
                                        setScreen(30);
                                        break;

                                    case 1:
                                        setScreen(1);
                                        break;

                                    case 2:
                                        setScreen(2);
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
                                        setScreen(4);
                                        break;

                                    case 5:
                                        setScreen(5);
                                        break;

                                    case 6:
                                        midlet.exit();
                                }

                                break;

                            case 10:
                                switch (selected) {
                                    case 0:
                                        setScreen(0);
                                        break;

                                    case 1:
                                        // This starts story mode. nextAction 1 also makes
                                        // loadImages load the status bar.
                                        state = 4;
                                        nextAction = 1;

                                        stopMusic();
                                        break;

                                    case 2:
                                        setScreen(20);
                                        // Action mode goes through level selection first, with
                                        // nextAction -1.
                                        nextAction = -1;
                                        stopMusic();
                                }

                                break;

                            case 20:
                                switch (selected) {
                                    case 0:
                                        setScreen(0);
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
                                setScreen(10);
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
                                    // -4 and dying distinguish leaving a game in progress.
                                    case 2:
                                        state = 4;
                                        nextAction = -4;
                                        dying = true;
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
        explodeFrames2 = null;
        explosionImages = null;
        cloudImages = null;
        standFrames = null;
        planeImages = null;
        rollImagesR = null;
        heroImagesArmed = null;
        heroImages = null;
        idleFrames = null;
        cloudImages = null;
        flashFrames = null;

        enemyImagesSet = null;
        bulletImages = null;
        horizonImage = null;
        bulletImage = null;
        ballooonImage = null;
        groundTile = null;
        iconImage = null;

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
        idleTimer = 0;
        shakeY = 0;
        levelLogic = null;


        bonusType = 1;


        System.gc();
    }

    /**
     * loopIndex is a field, so a loop over it must not be running when this is called.
     */
    final void loadImages() {
        switch (level) {
            // Level 4 loads only the hero and flash frames. idleFrames, bulletImages and
            // bulletImage stay as they are, which is null after releaseResources.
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
                idleFrames = new Image[4];

                for (loopIndex = 0; loopIndex < idleFrames.length; loopIndex++) {
                    idleFrames[loopIndex] = loadImage("/l2/xx/xx" + loopIndex + ".png");
                }
                heroImages = new Image[9];
                for (loopIndex = 0; loopIndex < heroImages.length; loopIndex++) {
                    heroImages[loopIndex] = loadImage("/l2/xx/a" + loopIndex + ".png");
                }
                bulletImages = new Image[4];
                for (loopIndex = 0; loopIndex < bulletImages.length; loopIndex++) {
                    bulletImages[loopIndex] = loadImage("/l2/enemy/erx" + loopIndex + ".png");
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

        explodeFrames2 = new Image[2];

        for (loopIndex = 0; loopIndex < explodeFrames2.length; loopIndex++) {
            explodeFrames2[loopIndex] = loadImage("/l2/enemy/dead" + loopIndex + ".png");
        }

        // The status bar is loaded only for story mode, where nextAction is 1.
        switch (nextAction) {

            case 1:

            	statusBar = loadImage("/rh.png");
                break;
        }

    }

}
