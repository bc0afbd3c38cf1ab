/*
 * Abstract base for one level: one hook advances it a frame, another draws it onto a Graphics, and
 * the constructor accepts the owning screen but keeps nothing from it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One level of play. GameScreen builds the six levels as anonymous subclasses that work on its own
 * fields, so this class declares no field or method named like a GameScreen member: it would
 * shadow that member inside every level.
 */
abstract class LevelScreen {

    /**
     * The levels reach their screen as GameScreen.this, so the reference is not kept here.
     */
    LevelScreen(GameScreen screen) {
    }

    /**
     * Advances the level by one frame; paint calls it once per repaint in state 0.
     */
    abstract void update();

    public abstract void paintLevel(Graphics graphics);
}
