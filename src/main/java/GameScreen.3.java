import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose paint drives a state machine on state and stateStep. Most states
 * advance stateStep once per repaint and act at fixed step numbers, so every delay here is
 * measured in repaints. Some steps hold by decrementing, which keeps the counter from moving past
 * them.
 */
public final class GameScreen extends FullCanvas implements Runnable {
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
    int keyState;
    int delay;
    int timer;
    int counter;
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
     * Fixed at 176 by 208 rather than read from the canvas, so all layout below is in these
     * pixels. The centre is at 88, 104.
     */
    int screenWidth = 176;
    int height = 208;
    LevelLogic levelLogic;
    MenuScreen.MenuPage menu;
    MenuScreen menuScreen;
    ScoreScreen scoreScreen;
    CountrySelector countrySelector;
    TextRenderer textRenderer;
    Image fontImage;
    Image textImage;
    Image fontImage2;
    Image cursorImage;
    Image ammoIcon;
    /**
     * Per-state repaint counter. paint resets it to 0 on the moves it makes itself (2 to 5, 4 to
     * 11, 55 to 5). Holds keep it at a fixed step by decrementing it once per repaint.
     */
    int stateStep;
    /**
     * Set by the pause menu's Main Menu. Cleared again at state 4 step 21 for nextAction -4 and at
     * state 55 step 15.
     */
    boolean dying;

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
                    levelLogic.draw(graphics);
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
                                                    // -4. dying stays true until that path clears it at
                                                    // step 21.
                                                    case 2:
                                                        state = 4;
                                                        nextAction = -4;
                                                        dying = true;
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
                                                                dying = true;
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
                                                                dying = true;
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
                                                                dying = true;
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
                        // this switch runs once per frame from now on. -10 and -4 call showMenu,
                        // and -4 also zeroes the score and clears dying. -2 goes to the submit
                        // screen (state 11) with stateStep reset. For 1, -1 or any other value,
                        // paint sets no new state and keeps drawing Loading.
                        switch (nextAction) {
                            case -10:
                                break;

                            // Score is kept through the loading steps and zeroed only when the
                            // menu is shown.
                            case -4:
                                score = 0;
                                dying = false;
                                break;

                            case -2:
                                textRenderer.setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                                state = 11;
                                stateStep = 0;
                                return;

                            default:
                                return;
                        }
                        showMenu();
                        break;
                    }

                    default:
                        break;
                }
                return;
            }

            case 5:
                drawStatusPanel(graphics);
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
                                endLevel();
                                return;

                            // This is a hold. The decrement plus the next repaint's increment keep
                            // stateStep at 14 to 15, so endLevel at step 2 runs once and the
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
                            // On failure the main menu page is built at step 2, and endLevel runs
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
                                                                dying = true;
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
                                endLevel();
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
                countrySelector.draw(graphics);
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
                                if (dying) {
                                    dying = false;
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
                        // page, dying and level first.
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
}
