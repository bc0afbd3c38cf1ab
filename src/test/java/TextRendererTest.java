/*
 * Draws text with TextRenderer onto a 176x208 image using a generated font strip, then reads pixel
 * rows back to check line breaks, word cutting, centring and characters the strip lacks. The
 * images are made inside a started Handset's onEventThread, so Image and Graphics come from the
 * host. ink turns each row into a string with one character per 6-pixel cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The bitmap-font rules every page of text rests on, drawn with a font whose cells are all ink but
 * the space, so the ink on screen shows where each character went.
 */
public class TextRendererTest {

    @Test
    public void breaksAtSpacesCutsLongWordsAndCentresEachLine() throws Exception {
        try (Handset handset = Handset.start()) {
            handset.onEventThread(() -> {
                // The strip is 570 pixels wide in 6-pixel cells. The first cell (the space) stays
                // blank, and from x 6 all 564 pixels, that is 94 cells, are black.
                Image font = Image.createImage(570, 10);
                Graphics fontGraphics = font.getGraphics();
                fontGraphics.setColor(0);
                fontGraphics.fillRect(6, 0, 564, 10);
                Image screen = Image.createImage(176, 208);

                TextRenderer renderer = new TextRenderer(176, 208);
                // The assertions expect lines of at most five characters, 20 pixels apart from row
                // 0. "aaa bb" would be six, so it breaks at the space. "cccccccc" is cut into five
                // and three. "dd" ends the text, and the sixth line stays empty.
                renderer.setText("aaa bb cccccccc dd", 5);
                renderer.drawText(screen.getGraphics(), 0, 20, font);

                assertEquals("aaa", ink(screen, 0));
                assertEquals("aa", ink(screen, 20));
                assertEquals("aaaaa", ink(screen, 40));
                assertEquals("aaa", ink(screen, 60));
                assertEquals("aa", ink(screen, 80));
                assertEquals("", ink(screen, 100));

                // a character the strip has no cell for keeps a blank cell's room
                TextRenderer.drawString(screen.getGraphics(), "a\u00e9a", 88, 120, font);
                assertEquals("a a", ink(screen, 120));
            });
        }
    }

    /**
     * Reads one line back as 'a' for each inked 6-pixel cell and ' ' for a blank one, checking
     * the line is centred on the screen.
     */
    private static String ink(Image screen, int top) {
        // Reads row top + 5 and finds the first and last black pixels. The margins 88 - first and
        // last + 1 - 88 must agree within 3. For example, "aaa" is 18 pixels from 79 to 96, giving
        // margins of 9 and 9.
        int[] row = new int[176];
        screen.getRGB(row, 0, 176, 0, top + 5, 176, 1);
        int first = -1, last = -1;
        for (int x = 0; x < 176; x++) {
            if ((row[x] & 0xffffff) == 0) {
                last = x;
                if (first < 0) {
                    first = x;
                }
            }
        }
        if (first < 0) {
            return "";
        }
        assertEquals("centred", 88 - first, last + 1 - 88, 3);
        StringBuilder cells = new StringBuilder();
        // Only the first pixel of each cell is sampled, so a blank cell between inked ones reads
        // as ' '.
        for (int x = first; x <= last; x += 6) {
            cells.append((row[x] & 0xffffff) == 0 ? 'a' : ' ');
        }
        return cells.toString();
    }
}
