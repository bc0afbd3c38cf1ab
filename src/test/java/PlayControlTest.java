/*
 * Tests the start of Story Mode, pausing with the right soft key, and the in-game menu opened with
 * the left soft key, each on a fresh Handset. toPlay reaches play through the mode choice and the
 * loading prompt. openInGameMenu waits for state 5 before any menu key is sent. Screen text is
 * read through MenuTest.screenText, and changes in frameIndex and scrollOffset show whether play
 * is moving.
 */
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Story Mode's start, and pause and the in-game menu in play. */
public class PlayControlTest {

    @Test
    public void storyModeLoadsLevelOneWithItsTextAndFireAtThePromptPlaysIt() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.toModeChoice(1);
            // The prompt is state 4 at step 20. The loading text is read while it is shown.
            handset.await("the loading prompt", () -> game.state == 4 && game.stateStep == 20);
            List<String> text = MenuTest.screenText(handset);
            assertEquals("Level 1", text.get(0));
            assertTrue(text.toString(), text.contains("Our Hero plunges to a"));

            // Fire at the prompt starts play: state becomes 0, and level 1's levelLogic is built.
            handset.press(Handset.FIRE);
            assertEquals(0, game.state);
            assertEquals(1, game.level);
            assertNotNull(game.levelLogic);
            // level 1's descent: its scroll counter climbs every few frames
            int scroll = game.scrollOffset;
            // The test waits for the scroll counter to climb by at least three from its value at
            // the start of play.
            handset.await("the descent", () -> game.scrollOffset > scroll + 2);
        }
    }

    @Test
    public void rightSoftKeyPausesTheLevelWithPauseShownAndResumesIt() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            toPlay(handset);

            handset.press(Handset.RIGHT_SOFT);
            // frameIndex and scrollOffset are read after the pause key, so ten frames later both
            // must be unchanged.
            int frame = game.frameIndex;
            int scroll = game.scrollOffset;
            handset.frames(10);
            assertEquals(frame, game.frameIndex);
            assertEquals(scroll, game.scrollOffset);
            assertEquals(Arrays.asList("PAUSE"), MenuTest.screenText(handset));

            handset.press(Handset.RIGHT_SOFT);
            // A second press resumes play. frameIndex must move more than three past its paused
            // value.
            handset.await("time to move again", () -> game.frameIndex > frame + 3);
        }
    }

    @Test
    public void inGameMenuContinuesTogglesSoundAndLeavesForTheMainMenu() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            toPlay(handset);
            openInGameMenu(handset);
            // With sound on, the second row offers "Sound off".
            assertEquals(Arrays.asList("Continue", "Sound off", "Main Menu", "Exit"), MenuTest.screenText(handset));

            // Continue is the first row; fire on it returns to play (state 0).
            handset.press(Handset.FIRE);
            assertEquals(0, game.state);
            int frame = game.frameIndex;
            handset.await("play to go on", () -> game.frameIndex > frame + 3);

            openInGameMenu(handset);
            // Fire on the second row switches musicMode from 1 to 2 and relabels the row "Sound
            // on". The menu stays open, so a second fire switches it back to 1 and "Sound off".
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            assertEquals(2, game.musicMode);
            assertEquals("Sound on", MenuTest.screenText(handset).get(1));
            handset.press(Handset.FIRE);
            assertEquals(1, game.musicMode);
            assertEquals("Sound off", MenuTest.screenText(handset).get(1));
            // Up to Continue, to leave the menu.
            handset.press(Handset.UP);
            handset.press(Handset.FIRE);
            assertEquals(0, game.state);

            openInGameMenu(handset);
            // The third row is Main Menu. It gives state 4 with nextAction -4 and sets quitToMenu.
            // Once the main menu (state 5) shows, score is back to 0 and quitToMenu is cleared.
            handset.press(Handset.DOWN, 2);
            handset.press(Handset.FIRE);
            assertEquals(4, game.state);
            assertEquals(-4, game.nextAction);
            assertTrue(game.quitToMenu);
            handset.awaitState(5);
            assertEquals(0, game.score);
            assertFalse(game.quitToMenu);
            assertEquals("Start Game", MenuTest.screenText(handset).get(0));
        }
    }

    @Test
    public void inGameMenuExitEndsTheMidlet() throws Exception {
        try (Handset handset = Handset.start()) {
            toPlay(handset);
            openInGameMenu(handset);
            // The fourth row is Exit.
            handset.press(Handset.DOWN, 3);
            handset.press(Handset.FIRE);
            // The MIDlet is taken as ended once MIDletBridge no longer reports the handset's
            // MIDlet as current.
            handset.await("the host to end the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != handset.midlet);
            // and nothing of the game crashes after it
            handset.frames(5);
        }
    }

    private static void toPlay(Handset handset) throws InterruptedException {
        handset.toModeChoice(1);
        handset.fireAtPrompt();
    }

    /** The left soft key goes through state 2, which builds the page, to state 5. */
    private static void openInGameMenu(Handset handset) throws InterruptedException {
        handset.press(Handset.LEFT_SOFT);
        // Right after the key, state is 2, before the wait moves it on.
        assertEquals(2, handset.game.state);
        handset.awaitState(5);
    }
}
