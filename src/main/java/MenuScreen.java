/*
 * Collects a name for a finished game's score and files it. showScore stores the score and the
 * submit flag and resets the form. OK then enters the score in the midlet's high-score arrays and
 * either hands back at once or starts a thread whose run sends it through ScoreScreen.request.
 * Back returns the game in state 55.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * The score screen of a finished game: the player names the score, it enters the high-score table
 * if it ranks, and on the submit path it goes to the global scorecard with the chosen country.
 * Then the game gets the display back in state 55, which returns to the main menu.
 */
final class MenuScreen extends Form implements CommandListener, Runnable {

    /**
     * A page of the in-canvas menu. GameScreen builds its pages as anonymous subclasses that work
     * on its own fields, so this class declares none.
     */
    abstract static class MenuPage {

        abstract void setMode(int mode);

        abstract void paintPage(Graphics graphics);

        abstract void handleKey(int keyCode);
    }

    private final XiaoMIDlet midlet;
    private final TextField nameField = new TextField("Name", "", 12, TextField.ANY);
    private final Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Only one of these is offered at a time: OK while a name is entered, Back once a send has
     * finished.
     */
    private final Command backCommand = new Command("Back", Command.BACK, 1);

    private boolean submit;
    private int score;

    MenuScreen(XiaoMIDlet app) {
        super("Score");
        midlet = app;
        setCommandListener(this);
    }

    /**
     * Only records the score and resets the screen: on the submit path the country is chosen
     * first, and the screen is shown after it.
     */
    void showScore(boolean submit, int score) {
        this.submit = submit;
        this.score = score;
        deleteAll();
        append("Your score: " + score);
        nameField.setString("");
        append(nameField);
        removeCommand(backCommand);
        addCommand(okCommand);
    }

    public void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.OK:
                // The score enters the local table before any send, so a failed send still keeps
                // it.
                enterHighScore(nameField.getString());
                if (!submit) {
                    handBack();
                    return;
                }
                // Removing OK stops a second send while this one runs; Back appears only when run
                // ends.
                removeCommand(okCommand);
                deleteAll();
                append("Sending score...");
                // MIDP wants network work off the event thread.
                new Thread(this).start();
                return;

            case Command.BACK:
                handBack();
        }
    }

    /**
     * Sends name, score and country as three lines and shows the server's answer, or the failure.
     * Back then returns to the game.
     */
    public void run() {
        String answer;
        try {
            answer = ScoreScreen.request(midlet, nameField.getString() + "\n" + score + "\n" + midlet.country + "\n");
        } catch (Exception exception) {
            answer = "Score not sent: " + exception;
        }
        deleteAll();
        append(answer);
        addCommand(backCommand);
    }

    /**
     * The table is kept high to low; a score ranks when it beats an entry, and the last entry
     * drops out.
     */
    private void enterHighScore(String name) {
        // rank ends at the first row holding a lower score, so ties stay behind older entries:
        // table 500, 300, 300, 100, 0 and score 300 give rank 3.
        int rank = 0;
        while (rank < midlet.highScores.length && midlet.highScores[rank] >= score) {
            rank++;
        }
        // Copies from the bottom up so each row is read before it is overwritten; the old last row
        // drops out.
        for (int row = midlet.highScores.length - 1; row > rank; row--) {
            midlet.highScores[row] = midlet.highScores[row - 1];
            midlet.highScoreNames[row] = midlet.highScoreNames[row - 1];
        }
        // A score that beats no entry leaves rank at the length and the table as it was.
        if (rank < midlet.highScores.length) {
            midlet.highScores[rank] = score;
            midlet.highScoreNames[rank] = name;
        }
    }

    /**
     * State 55 drops this screen and returns the game to the main menu.
     */
    private void handBack() {
        // Set before the switch so the game is already in state 55 when it is shown again.
        midlet.gameScreen.state = 55;
        midlet.display.setCurrent(midlet.gameScreen);
    }
}
