/*
 * Checks the main menu by what a repaint draws. screenText paints the game into a Graphics that
 * rebuilds text from the font cells it is asked to draw, and each test compares those lines across
 * key presses. One test visits three pages and checks that the list comes back unchanged; the
 * other flips the sound row and follows its label, musicMode and the MIDI player's state.
 */
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main menu's pages and its sound toggle. */
public class MenuTest {

    @Test
    public void instructionsHighScoreAndAboutPagesShowAndSelectReturnsToTheMainList() throws Exception {
        try (Handset handset = Handset.start()) {
            handset.toMainMenu();
            List<String> mainList = screenText(handset);
            // The list as first drawn is what every return is compared with.
            assertTrue(mainList.toString(), mainList.contains("Start Game") && mainList.contains("Exit"));

            // Each page is reached from the first row, so each count of downs also shows that the
            // list came back with its first row selected.
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            assertTrue(screenText(handset).toString(), screenText(handset).get(0).startsWith("Press Joystick/5"));
            handset.press(Handset.FIRE);
            assertEquals(mainList, screenText(handset));

            // Two downs from the first row open the page titled Top Score.
            handset.press(Handset.DOWN, 2);
            handset.press(Handset.FIRE);
            assertEquals("Top Score", screenText(handset).get(0));
            handset.press(Handset.FIRE);
            assertEquals(mainList, screenText(handset));

            handset.press(Handset.DOWN, 5);
            handset.press(Handset.FIRE);
            assertTrue(screenText(handset).toString(), screenText(handset).get(0).startsWith("Did you know"));
            handset.press(Handset.FIRE);
            assertEquals(mainList, screenText(handset));
            // The game is still in the main menu's state after the three visits.
            assertEquals(5, handset.game.state);
        }
    }

    @Test
    public void soundToggleFlipsMusicModeAndItsLabelAndTheMainMenuMusicFollows() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            handset.toMainMenu();
            // MicroEmulator's MIDI player keeps its state without a sound device: STARTED after
            // start, PREFETCHED after stop.
            handset.await("the menu music", () -> game.musicPlayer.getState() == Player.STARTED);
            // Row 3 names the action, so it offers Sound off while the music plays.
            assertEquals("Sound off", screenText(handset).get(3));

            handset.press(Handset.DOWN, 3);
            handset.press(Handset.FIRE);
            // musicMode 2 goes with stopped music and the label Sound on; mode 1 goes with music
            // playing.
            assertEquals(2, game.musicMode);
            assertEquals("Sound on", screenText(handset).get(3));
            handset.await("the music to stop", () -> game.musicPlayer.getState() != Player.STARTED);

            handset.press(Handset.FIRE);
            assertEquals(1, game.musicMode);
            assertEquals("Sound off", screenText(handset).get(3));
            handset.await("the music again", () -> game.musicPlayer.getState() == Player.STARTED);
        }
    }

    /**
     * The lines of text one repaint draws. It paints on the event thread into a Graphics that
     * reads back each glyph TextRenderer cuts from a font strip (one cell per character from 32
     * on); glyphs side by side on one row make a line. Other drawing is dropped.
     */
    static List<String> screenText(Handset handset) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        Graphics reader = new Graphics() {
            // Where the next glyph of the current line would start, and that line's y.
            int nextX, row;

            public void drawRegion(Image font, int xSrc, int ySrc, int width, int height, int transform,
                    int x, int y, int anchor) {
                // A glyph continues the line only if it sits where the last one ended, on the same
                // y; any gap or new row starts a new line.
                if (lines.isEmpty() || x != nextX || y != row) {
                    lines.add("");
                }
                // xSrc / width is the cell index: xSrc 165 with 5 px cells is cell 33, so 'A'.
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + (char) (32 + xSrc / width));
                nextX = x + width;
                row = y;
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void setColor(int rgb) {
            }

            public void drawString(String text, int x, int y, int anchor) {
            }
        };
        // Runs on the event thread, so this paint never overlaps the game's own repaints.
        handset.onEventThread(() -> handset.game.paint(reader));
        return lines;
    }
}
