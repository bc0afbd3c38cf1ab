/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It is not the handset's
 * class: it only gives GameScreen a Canvas that covers the whole screen, the one thing the game
 * uses of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this addCommand does not throw.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        // The game draws the full 176x208 screen itself, soft-key labels included.
        setFullScreenMode(true);
    }
}
