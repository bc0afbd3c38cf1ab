/*
 * Checks that the intro bar (state 9) ignores keys before it is full, then that the main menu's
 * list moves, wraps from the first row up to the last, and selects its way into the mode choice.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

    @Test
    public void introBarRunsFullAndAKeyOpensTheMainMenuWhoseListResponds() throws Exception {
        try (Handset handset = Handset.start()) {
            GameScreen game = handset.game;
            assertEquals(9, game.state);
            // a key before the bar is full does nothing
            handset.await("the intro bar under way", () -> game.stateStep > 20);
            // At step 21 or later, fire still leaves the game in state 9.
            handset.press(Handset.FIRE);
            assertEquals(9, game.state);

            handset.toMainMenu();
            // down to Instructions, up and up again wraps to Exit, down back to Start Game: select
            // opens the story page, whose select leads to the mode choice
            handset.press(Handset.DOWN);
            handset.press(Handset.UP, 2);
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            handset.press(Handset.FIRE);
            handset.press(Handset.DOWN);
            handset.press(Handset.FIRE);
            // The mode choice has been made: loading state 4 with nextAction 1.
            assertEquals(4, game.state);
            assertEquals(1, game.nextAction);
        }
    }
}
