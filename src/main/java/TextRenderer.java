/*
 * Draws text from a bitmap font strip and wraps long text into centred lines. drawString cuts each
 * character's cell from the strip and sets the cells side by side around a centre x. setText
 * splits text into lines kept in this instance, and drawText later draws them down the screen
 * within the size given at construction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap-font text. A font image is a strip of equal cells for the characters 32 to 126 in order,
 * so a cell is the image width / 95 wide and the image height high.
 */
final class TextRenderer {
    private static final int FIRST_CHAR = 32;
    private static final int LAST_CHAR = 126;

    private final int width;
    private final int height;

    /**
     * The lines of the last setText, drawn by drawText.
     */
    private final Vector lines = new Vector();

    TextRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws one line centred on x, its top at y.
     */
    static void drawString(Graphics graphics, String text, int x, int y, Image font) {
        // Integer division: a 475 px strip gives 5 px cells, and any width beyond a multiple of 95
        // is never drawn.
        int cellWidth = font.getWidth() / (LAST_CHAR - FIRST_CHAR + 1);
        int cellHeight = font.getHeight();
        // Four 5 px characters centred on 60 start at 60 - 4 * 5 / 2 = 50.
        int left = x - text.length() * cellWidth / 2;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters the strip has no cell for take the room of a blank one.
            if (c >= FIRST_CHAR && c <= LAST_CHAR) {
                // 'A' (65) is cell 33, read from x 165 with 5 px cells.
                graphics.drawRegion(font, (c - FIRST_CHAR) * cellWidth, 0, cellWidth, cellHeight, Sprite.TRANS_NONE,
                        left + i * cellWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * The soft-key and result labels are drawn the same way as any other line.
     */
    static void drawLabel(Graphics graphics, String text, int x, int y, Image font) {
        drawString(graphics, text, x, y, font);
    }

    /**
     * Breaks the text at spaces into lines of at most charsPerLine characters. A word longer than
     * a line is cut.
     */
    void setText(String text, int charsPerLine) {
        lines.removeAllElements();
        String line = "";
        int start = 0;
        // Running on to start == length takes the word after the last space; start grows on every
        // pass, so the loop ends.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            // At 10 per line, 'ab cd' and 'efgh' join, since 5 + 1 + 4 = 10.
            if (line.length() > 0 && line.length() + 1 + word.length() <= charsPerLine) {
                line = line + " " + word;
                continue;
            }
            if (line.length() > 0) {
                lines.addElement(line);
            }
            // charsPerLine must be at least 1 for this loop to end; 25 characters at 10 per line
            // give two full lines and a line of 5 that later words may join.
            while (word.length() > charsPerLine) {
                lines.addElement(word.substring(0, charsPerLine));
                word = word.substring(charsPerLine);
            }
            line = word;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
    }

    /**
     * Draws the lines of the last setText centred on the screen, the first at top and one every
     * lineHeight pixels. Lines that would start below the screen are left out.
     */
    void drawText(Graphics graphics, int top, int lineHeight, Image font) {
        for (int i = 0; i < lines.size() && top + i * lineHeight < height; i++) {
            drawString(graphics, (String) lines.elementAt(i), width / 2, top + i * lineHeight, font);
        }
    }
}
