/*
 * Opens the main menu's item 5 and expects its question, backs out with the right soft key,
 * reopens it, and answers with the left soft key, which must stop the frame loop.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitAsksThenBackReturnsAndYesEndsTheMidlet() {
        MenuTest.open(5);
        assertEquals(98, GameState2.menuMode);
        assertTrue("the question's text", Play.drawn(0xffffff, 60, 150, 120, 20));
        Play.press(GameState2.KEY_SOFT_RIGHT);
        assertEquals(100, GameState2.menuMode);
        GameState2.mainSel = 5;
        Play.press(GameState2.KEY_FIRE);
        assertEquals(98, GameState2.menuMode);
        // The key is sent directly rather than through Play.press, whose two-frame wait would
        // throw once the loop has stopped.
        synchronized (Play.canvas) {
            Play.canvas.onKeyPressed(GameState2.KEY_SOFT_LEFT);
        }
        assertFalse("destroyApp ends the frame loop", Game.running);
    }
}
