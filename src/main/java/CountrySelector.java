/*
 * Abstract hooks through which the country page is drawn onto a Graphics and handed each key code.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The country page of state 10, drawn and driven by GameScreen. Its only subclass lives in the
 * GameScreen constructor and works on GameScreen's fields, so this class declares none.
 */
abstract class CountrySelector {

    abstract void paint(Graphics graphics);

    abstract void handleKey(int keyCode);
}
