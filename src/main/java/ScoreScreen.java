/*
 * Shows the scorecard server's top list and holds the one HTTP exchange that both score screens
 * use. refresh puts up a notice and starts a thread whose run calls request without a body, then
 * replaces the notice with the answer or the error text. request reads the URL from the
 * application property, posts a body if one is given, insists on a 200 answer and decodes the
 * whole reply as UTF-8.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The Global Scorecard: the top list as the scorecard server answers it, or why it could not be
 * had. It is built inside the GameScreen constructor, so it finds the game through the midlet only
 * when it hands the display back.
 */
final class ScoreScreen extends Form implements CommandListener, Runnable {
    private final XiaoMIDlet midlet;

    ScoreScreen(XiaoMIDlet app) {
        super("Global Scorecard");
        midlet = app;
        // Back is the only command, so commandAction need not check which one fired.
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(this);
    }

    /**
     * Fetches the top list again. MIDP wants network work off the event thread, so the answer
     * replaces the notice when it comes.
     */
    void refresh() {
        deleteAll();
        append("Loading...");
        new Thread(this).start();
    }

    public void run() {
        String answer;
        try {
            answer = request(midlet, null);
        } catch (Exception exception) {
            answer = "Global Scorecard not available: " + exception;
        }
        deleteAll();
        append(answer);
    }

    /**
     * Back shows the game again, still on the Global Scorecard notice.
     */
    public void commandAction(Command command, Displayable displayable) {
        midlet.display.setCurrent(midlet.gameScreen);
    }

    /**
     * One exchange with the scorecard server at the MIDlet's Scorecard-URL setting: a GET for the
     * top list when body is null, else a POST of body. Returns the server's answer as text.
     */
    static String request(XiaoMIDlet midlet, String body) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Scorecard-URL"));
        try {
            // Without a body no output stream is opened, and the request keeps the default GET.
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                OutputStream out = connection.openOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any code but 200 fails here, including another 2xx code or a redirect.
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("the server answered " + code);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Bytes are gathered in 256-byte reads until read returns -1 and are decoded only at
            // the end, so a UTF-8 character split across two reads stays whole.
            for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                answer.write(buffer, 0, count);
            }
            in.close();
            return new String(answer.toByteArray(), "UTF-8");
        } finally {
            // Closes the connection whether the exchange returned or threw.
            connection.close();
        }
    }
}
