/*
 * Drives the game with key presses and frames through the Play helpers, then checks screen codes,
 * scene steps, save flags and drawn pixels for the new-game question, the intro, hash-key skipping
 * and the ending.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CutsceneTest {
    static final int FIRE = GameState2.KEY_FIRE;
    static final int SKIP = GameState2.KEY_POUND;

    /** Answers yes to the new-game question from the main menu. */
    static void newGame() {
        // Menu item 0 sets nextScreen to 2, and a yes from the left soft key clears hasSave and
        // enters the intro (4).
        MenuTest.open(0);
        Play.press(GameState2.KEY_SOFT_LEFT);
    }

    @Test
    public void newGameWarnsAndNoStaysInTheMenu() {
        MenuTest.open(0);
        assertEquals(2, GameState2.nextScreen);
        assertTrue("the warning's text", Play.drawn(0, 40, 100, 160, 40));
        // The right soft key answers no, so Game.answer only clears nextScreen and the menu stays
        // at mode 100.
        Play.press(GameState2.KEY_SOFT_RIGHT);
        assertEquals(0, GameState2.nextScreen);
        assertEquals(3, GameState2.stateCode);
        assertEquals(100, GameState2.menuMode);
        // FIRE asks again, and a yes then reaches the intro at its first step.
        Play.press(FIRE);
        Play.press(GameState2.KEY_SOFT_LEFT);
        assertEquals(4, GameState2.stateCode);
        assertEquals(0, GameState2.sceneStep);
    }

    @Test
    public void introRunsThroughItsTalkSceneToTheStage() {
        GameState2.saveData.newGame = 0;
        newGame();
        assertEquals(10, GameState2.scriptLineCount);
        assertEquals("啊！没结账就想跑？没门！给我站住！", GameState2.scriptLines[9].line);
        while (GameState2.sceneStep < 16) {
            Play.press(FIRE);
        }
        assertTrue("the talk box", Play.drawn(0xffffff, 4, 240, 232, 10));
        int lines = 0;
        // Counts the FIRE presses spent at step 16; four are expected.
        while (GameState2.sceneStep == 16) {
            Play.press(FIRE);
            lines++;
        }
        assertEquals(4, lines);
        while (GameState2.stateCode == 4) {
            Play.press(FIRE);
        }
        assertEquals(5, GameState2.stateCode);
        assertEquals(1, GameState2.saveData.newGame);
    }

    @Test
    public void hashSkipsTheIntroInThreeSteps() {
        newGame();
        // Each hash press jumps ahead: 0 to 1, 1 to 16, 16 to 17, then into play.
        Play.press(SKIP);
        assertEquals(1, GameState2.sceneStep);
        Play.press(SKIP);
        assertEquals(16, GameState2.sceneStep);
        Play.press(SKIP);
        assertEquals(17, GameState2.sceneStep);
        Play.press(SKIP);
        assertEquals(5, GameState2.stateCode);
    }

    @Test
    public void endingReturnsToTheMenuAndMarksTheTitle() {
        Play.mainMenu();
        GameState2.saveData.endingSeen = 0;
        // Holding the canvas monitor keeps this change out of a running update; the next update
        // sees stateCode differ from the shown screen and calls changeState(6).
        synchronized (Play.canvas) {
            GameState2.stateCode = 6;
        }
        Play.frames(2);
        Play.press(SKIP);
        assertEquals(4, GameState2.sceneStep);
        Play.press(SKIP);
        assertEquals(14, GameState2.sceneStep);
        Play.press(FIRE);
        Play.press(SKIP);
        assertEquals(15, GameState2.sceneStep);
        Play.frames(64);
        assertEquals(3, GameState2.stateCode);
        assertEquals(100, GameState2.menuMode);
        assertEquals(1, GameState2.saveData.endingSeen);
        synchronized (Play.canvas) {
            GameState2.stateCode = 2;
        }
        Play.frames(3);
        assertEquals("exper.png", 0xd0d0d0, Play.pixel(5, 310));
    }
}
