/*
 * Runs the MIDlet life cycle: only the first startApp builds, shows and starts the game screen,
 * and destroyApp clears its thread field. The fields hold what the screens share.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the one GameScreen and holds what the screens share, the display, the
 * high-score table and the country chosen for a submitted score.
 */
public final class XiaoMIDlet extends MIDlet {
    /**
     * Set in the first startApp; the score screens use it to show the game again.
     */
    public Display display;

    /**
     * Kept high to low. The High Score page draws rows 0 to 4, so both arrays hold 5 entries.
     */
    int[] highScores = new int[5];
    /**
     * Parallel to highScores: row i of both arrays is one entry, so the two are shifted together.
     */
    String[] highScoreNames = {
        "", "", "", "", ""
    };

    /**
     * Set by the country selector before a score is submitted.
     */
    String country;

    /**
     * Kept so the score screens can hand the display back to the game.
     */
    GameScreen gameScreen;

    protected void startApp() {
        // startApp runs again after a pause; the game and its thread already exist then.
        if (gameScreen != null) {
            return;
        }
        display = Display.getDisplay(this);
        gameScreen = new GameScreen(this);
        display.setCurrent(gameScreen);
        // Nothing else starts the game loop, which drives every repaint and so the whole game.
        gameScreen.startThread();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // ends the game loop, which the host waits for once the MIDlet is destroyed
        if (gameScreen != null) {
            gameScreen.gameThread = null;
        }
    }

    /**
     * destroyApp is called here because notifyDestroyed does not call it.
     */
    final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
