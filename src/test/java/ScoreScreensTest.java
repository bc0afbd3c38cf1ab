/*
 * Follows a finished Action Mode level into the score screens. On the confirm screen, '#' enters
 * the score locally under a name and '*' sends it to a server after a country choice. There is
 * also the Global Scorecard, which shows the server's list. Tests that need a server start
 * ScorecardServer on a free port, pass its URL to Handset.start and stop it in finally. The
 * failure test passes a free port that nothing listens on. Forms are driven by filling their
 * TextField and invoking their commands on the event thread, and awaitCurrent waits for the host
 * to switch the display.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoreScreensTest {

    @Test
    public void declinedSubmissionEntersTheNamedScoreInTheHighScoreTable() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            int score = toConfirmScreen(handset);

            // '#' declines sending; the game hands the display to its MenuScreen so a name can be
            // typed.
            handset.press(Handset.HASH);
            MenuScreen screen = game.menuScreen;
            awaitCurrent(handset, screen);
            nameAndOk(handset, screen, "ANN");

            // the game has the display again; state 55 drops the score screen and leads to the main menu
            awaitCurrent(handset, game);
            handset.awaitState(5);
            // By the time the main menu shows, state 55 has dropped the score screen.
            assertEquals(null, game.menuScreen);
            // the main menu's High Score page (row 2) draws the table
            handset.press(Handset.DOWN, 2);
            handset.press(Handset.FIRE);
            assertEquals(5, game.state);
            // The table holds five entries. In a fresh table the score takes the first, and the
            // other four keep 0 and "".
            assertArrayEquals(new int[] {score, 0, 0, 0, 0}, handset.midlet.highScores);
            assertArrayEquals(new String[] {"ANN", "", "", "", ""}, handset.midlet.highScoreNames);
            // the page paints the table without a crash
            handset.frames(3);
        }
    }

    @Test
    public void submittedScoreGoesToTheServerWithTheChosenCountry() throws Exception {
        int port = freePort();
        HttpServer server = ScorecardServer.start(port);
        try (Handset handset = Handset.start("http://localhost:" + port + "/scores")) {
            GameScreen game = handset.game;
            int score = toConfirmScreen(handset);

            // '*' chooses to send; state 10 is the country selector.
            handset.press(Handset.STAR);
            assertEquals(10, game.state);
            // right to 'c', down to its second country, fire
            handset.press(Handset.RIGHT, 2);
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            assertEquals("Canada", handset.midlet.country);
            MenuScreen screen = game.menuScreen;
            awaitCurrent(handset, screen);

            nameAndOk(handset, screen, "BOB");
            // The fresh server holds only this score, so it answers rank 1 of 1.
            awaitText(handset, screen, "Score " + score + " ranks 1 of 1");
            // A GET on the same server returns the entry in its list format, with the chosen
            // country.
            assertEquals("1. BOB (Canada) " + score + "\n", get(port));
            // The sent score is also kept in the MIDlet's own table.
            assertEquals(score, handset.midlet.highScores[0]);

            command(handset, screen, "Back");
            awaitCurrent(handset, game);
            handset.awaitState(5);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void globalScorecardShowsTheServersTopListAndBackReturnsToTheGame() throws Exception {
        int port = freePort();
        HttpServer server = ScorecardServer.start(port);
        try (Handset handset = Handset.start("http://localhost:" + port + "/scores")) {
            // Posted straight to the server before the game asks, so the list it returns has
            // exactly this line.
            post(port, "CAT\n120\nChile\n");
            handset.toMainMenu();
            // Global Scorecard is row 4; its notice takes '*' to go on
            handset.press(Handset.DOWN, 4);
            handset.press(Handset.FIRE);
            handset.press(Handset.STAR);
            ScoreScreen screen = handset.game.scoreScreen;
            awaitCurrent(handset, screen);
            awaitText(handset, screen, "1. CAT (Chile) 120\n");

            command(handset, screen, "Back");
            awaitCurrent(handset, handset.game);
            // Back on the scorecard returns the display to the game, still on the main menu (state
            // 5).
            assertEquals(5, handset.game.state);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void submissionWithoutAServerShowsTheFailureAndBackStillLeadsToTheMainMenu() throws Exception {
        // a free port with nothing listening on it
        try (Handset handset = Handset.start("http://localhost:" + freePort() + "/scores")) {
            GameScreen game = handset.game;
            toConfirmScreen(handset);
            // Yes, and the country selector's first entry
            handset.press(Handset.STAR);
            handset.press(Handset.FIRE);
            MenuScreen screen = game.menuScreen;
            awaitCurrent(handset, screen);

            nameAndOk(handset, screen, "DAN");
            // With nothing listening, the form shows "Score not sent" instead of a rank.
            awaitText(handset, screen, "Score not sent");

            command(handset, screen, "Back");
            awaitCurrent(handset, game);
            handset.awaitState(5);
        }
    }

    /**
     * Action Mode level 2: shoots until a kill scores, then ends the level as a failure, and
     * follows Mission Failed, the results and the loading steps to the confirm screen (state 11).
     * Returns the score the confirm screen holds.
     */
    private static int toConfirmScreen(Handset handset) throws Exception {
        GameScreen game = handset.game;
        handset.playActionLevel(2);
        // The condition presses fire each time it is polled, so the hero keeps shooting until
        // levelScore is above zero. InterruptedException is rethrown as an AssertionError because
        // the condition cannot throw a checked exception.
        handset.await("a kill", () -> {
            try {
                handset.press(Handset.FIRE);
            } catch (InterruptedException interrupted) {
                throw new AssertionError(interrupted);
            }
            return game.levelScore > 0;
        });
        // In Action Mode the hero's strength (ammo) is 65000, which enemy hits would take many
        // minutes to wear down; with it gone, countDownToFailure ends the level after 10 repaints
        // with bonusType 3 (Mission Failed) and adds levelScore to score.
        handset.onEventThread(() -> game.ammo = 0);
        handset.await("Mission Failed held", () -> game.state == 8 && game.stateStep == 14);
        assertEquals(3, game.bonusType);
        // The first fire goes from the held message to the results (state 1). The second goes to
        // state 4 with nextAction -2, which leads to the confirm screen (state 11).
        handset.press(Handset.FIRE);
        assertEquals(1, game.state);
        handset.press(Handset.FIRE);
        assertEquals(4, game.state);
        assertEquals(-2, game.nextAction);
        handset.awaitState(11);
        // score is above zero because countDownToFailure added the kill's levelScore to it.
        assertTrue(game.score > 0);
        return game.score;
    }

    /** Types the name into the score screen's field and confirms with its OK command. */
    private static void nameAndOk(Handset handset, Form screen, String name) throws Exception {
        // Every TextField on the form gets the name. This runs on the event thread, like the other
        // screen changes.
        handset.onEventThread(() -> {
            for (int i = 0; i < screen.size(); i++) {
                if (screen.get(i) instanceof TextField) {
                    ((TextField) screen.get(i)).setString(name);
                }
            }
        });
        command(handset, screen, "OK");
    }

    /** Chooses the command with this label among those the screen shows, as its soft key would. */
    private static void command(Handset handset, Displayable screen, String label) throws Exception {
        // getCommands is not part of the public MIDP Displayable API. It is looked up by
        // reflection on the Displayable class the host supplies, and its result is read as a
        // Vector of Commands.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command chosen = null;
        // If several commands share the label, the last one found is chosen.
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                chosen = (Command) command;
            }
        }
        // A missing label fails the test with its name instead of a NullPointerException below.
        assertTrue("no " + label + " command on the screen", chosen != null);
        // chosen is reassigned in the loop, so a new local that is never reassigned is needed for
        // the lambda to capture it.
        Command command = chosen;
        // The screen itself is cast to CommandListener and called directly, so this works only for
        // screens that are their own listener; any other screen throws ClassCastException.
        handset.onEventThread(() -> ((javax.microedition.lcdui.CommandListener) screen).commandAction(command, screen));
    }

    /** The host sets a screen current on its event thread, after the call that asks for it. */
    private static void awaitCurrent(Handset handset, Displayable screen) throws InterruptedException {
        handset.await(screen + " current", () -> handset.display().getCurrent() == screen);
    }

    /**
     * Only StringItems are searched, and any one whose text contains the string matches.
     */
    private static void awaitText(Handset handset, Form screen, String text) throws InterruptedException {
        handset.await("'" + text + "' on the screen", () -> {
            for (int i = 0; i < screen.size(); i++) {
                Item item = screen.get(i);
                if (item instanceof StringItem && ((StringItem) item).getText().contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Binding port 0 lets the system pick a free port. The socket is closed before returning, so
     * the port is free for the server or for a dead URL.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The body is name, score and country, one per line, as the server reads them. Any answer
     * other than 200 fails the test.
     */
    private static void post(int port, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/scores").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * With the "\A" delimiter, next() returns the whole response as one token.
     */
    private static String get(int port) throws IOException {
        try (Scanner in = new Scanner(new URL("http://localhost:" + port + "/scores").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
