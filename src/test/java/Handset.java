/*
 * Boots the MIDlet in MicroEmulator's headless host on a daemon thread, waits until its game
 * screen is shown, then drives the game with key events run on the host's event thread and by
 * polling its fields. Every throwable that escapes any thread lands in one shared list, and each
 * wait, frame and key step checks it, so a crash fails the test with its cause. Step helpers walk
 * from the intro bar through the menus to a started level. close checks one last time, ends the
 * MIDlet if it is still current and waits for it to go.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The real MIDlet in MicroEmulator's headless host, with its keys pressed as the handset sends
 * them: on the host's event thread, between two repaints, through GameScreen.keyPressed and
 * keyReleased.
 */
final class Handset implements AutoCloseable {
    /**
     * Negative codes for the arrows, fire and soft keys; character codes for star and hash.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42, HASH = 35;

    /** Whatever any thread of the host or the game throws out, a crashed repaint among them. */
    private static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * The MIDlet from the previous start; start waits for a different one, so it never returns an
     * earlier test's instance.
     */
    private static XiaoMIDlet last;

    static {
        // Set once per JVM, since the host's and the game's threads throw outside the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
    }

    final XiaoMIDlet midlet;
    final GameScreen game;

    private Handset(XiaoMIDlet midlet) {
        this.midlet = midlet;
        this.game = midlet.gameScreen;
    }

    static Handset start() throws Exception {
        return start(null);
    }

    /** Starts the MIDlet as the host does, with the Scorecard-URL setting when one is given. */
    static Handset start(String scorecardUrl) throws Exception {
        // A crash from an earlier test cannot fail this one.
        crashes.clear();
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        if (scorecardUrl != null) {
            // The setting reaches getAppProperty through a temporary JAD that holds only that
            // line.
            File jad = File.createTempFile("xiao", ".jad");
            jad.deleteOnExit();
            try (FileWriter out = new FileWriter(jad)) {
                out.write("Scorecard-URL: " + scorecardUrl + "\n");
            }
            args.add("--propertiesjad");
            args.add(jad.getPath());
        }
        args.add("XiaoMIDlet");
        Thread host = new Thread(() -> Headless.main(args.toArray(new String[0])), "host");
        // A daemon, so a host that never returns does not keep the test JVM alive.
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Object current = MIDletBridge.getCurrentMIDlet();
            // Started means a new instance that has built its game screen and is showing it, so
            // keys pressed from then on reach the game.
            if (current instanceof XiaoMIDlet && current != last && ((XiaoMIDlet) current).gameScreen != null
                    && Display.getDisplay((XiaoMIDlet) current).getCurrent() == ((XiaoMIDlet) current).gameScreen) {
                last = (XiaoMIDlet) current;
                return new Handset(last);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    Display display() {
        return Display.getDisplay(midlet);
    }

    /** Runs on the host's event thread, as key presses and repaints do, and waits for it. */
    void onEventThread(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] thrown = new Throwable[1];
        // callSerially queues the action behind pending events and repaints, so it never runs
        // during a paint.
        display().callSerially(() -> {
            try {
                action.run();
            } catch (Throwable error) {
                // handed to the test's own thread, rather than ending the host's event thread
                thrown[0] = error;
            } finally {
                done.countDown();
            }
        });
        // Ten seconds at most, so a stuck event thread fails the test rather than hanging it.
        assertTrue("the event thread stalled", done.await(10, TimeUnit.SECONDS));
        if (thrown[0] != null) {
            crashes.add(thrown[0]);
        }
        checkCrashes();
    }

    void press(int key) throws InterruptedException {
        onEventThread(() -> {
            // Both happen in one event-thread call, so no repaint runs between them; hold and
            // release leave frames in between.
            game.keyPressed(key);
            game.keyReleased(key);
        });
    }

    void hold(int key) throws InterruptedException {
        onEventThread(() -> game.keyPressed(key));
    }

    void release(int key) throws InterruptedException {
        onEventThread(() -> game.keyReleased(key));
    }

    /** Presses the key count times. */
    void press(int key, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            press(key);
        }
    }

    void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Crashes are checked before the timeout, so a crashed game fails with its cause instead
        // of a timeout.
        while (!condition.getAsBoolean()) {
            checkCrashes();
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + "; state " + game.state + ", step " + game.stateStep);
            }
            Thread.sleep(10);
        }
    }

    void awaitState(int state) throws InterruptedException {
        await("state " + state, () -> game.state == state);
    }

    /** Lets the game loop run for about this many repaints (one every 60 ms). */
    void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(60);
            checkCrashes();
        }
    }

    /** The intro bar runs full, then any key leads to the main menu. */
    void toMainMenu() throws InterruptedException {
        await("the full intro bar", () -> game.state == 9 && game.stateStep == 106);
        press(FIRE);
        awaitState(5);
    }

    /** Main menu, Start Game, the story page, then Story Mode or Action Mode (page rows 1 and 2). */
    void toModeChoice(int row) throws InterruptedException {
        toMainMenu();
        press(FIRE);
        press(FIRE);
        press(DOWN, row);
        press(FIRE);
    }

    /** Action Mode's level select, then the level: loaded and started with fire at its prompt. */
    void playActionLevel(int level) throws InterruptedException {
        toModeChoice(2);
        press(DOWN, level);
        press(FIRE);
        // Confirms the downs landed on the wanted level before it starts.
        assertEquals(level, game.level);
        fireAtPrompt();
    }

    /** State 4 takes fire only once its steps have run to the prompt. */
    void fireAtPrompt() throws InterruptedException {
        await("the loading prompt", () -> game.state == 4 && game.stateStep == 20);
        press(FIRE);
        awaitState(0);
    }

    private static void checkCrashes() {
        if (!crashes.isEmpty()) {
            AssertionError error = new AssertionError("the game crashed: " + crashes.get(0));
            // Only the first crash is reported, kept as the cause with its stack trace.
            error.initCause(crashes.get(0));
            throw error;
        }
    }

    public void close() throws Exception {
        try {
            checkCrashes();
        } finally {
            // An Exit in the game has ended the MIDlet already, and the host has dropped its display.
            if (MIDletBridge.getCurrentMIDlet() == midlet) {
                display().callSerially(() -> midlet.exit());
            }
            // so that the next test's start does not meet this MIDlet still ending
            long end = System.currentTimeMillis() + 10000;
            // Waits at most 10 seconds for the host to let go of the MIDlet.
            while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }
}
