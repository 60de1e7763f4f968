/*
 * Drives the title and the main menu through Play and checks states, selections and drawn pixels.
 * The tests cover highlight wrapping, settings values, help pages and about pages. Each test
 * starts from Play.mainMenu or open, so it does not depend on the screen an earlier test left.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    static final int FIRE = GameState2.KEY_FIRE;
    static final int BACK = GameState2.KEY_SOFT_RIGHT;
    static final int LEFT = GameState2.KEY_LEFT;
    static final int RIGHT = GameState2.KEY_RIGHT;

    /** The menu item at index, chosen from the main menu. */
    static void open(int item) {
        Play.mainMenu();
        GameState2.mainSel = item;
        Play.press(FIRE);
    }

    @Test
    public void titleAnimatesAndFireOpensTheMainMenu() {
        Play.start();
        synchronized (Play.canvas) {
            // Set under the canvas lock so the frame loop never sees half a change; state 2 is the
            // animated title.
            GameState2.stateCode = 2;
        }
        Play.frames(12);
        // frameCounter is a separate counter from the Game.frames that Play.frames waits on, so
        // only a lower bound is checked.
        assertTrue(GameState2.frameCounter >= 10);
        assertEquals("the character over the background", 0x949494, Play.pixel(100, 100));
        Play.press(FIRE);
        assertEquals(3, GameState2.stateCode);
        assertEquals(100, GameState2.menuMode);
    }

    @Test
    public void mainMenuHighlightWrapsAtBothEnds() {
        Play.mainMenu();
        GameState2.mainSel = 0;
        Play.frames(2);
        // Main menu rows are 22 pixels apart from y 98, so item 5's highlight is at y 5 * 22 + 98
        // = 208.
        assertEquals("item 0 under its highlight", 0, Play.pixel(120, 98));
        // UP from item 0 wraps to the last item, 5.
        Play.press(GameState2.KEY_UP);
        assertEquals(5, GameState2.mainSel);
        assertEquals("highlight on item 5", 0xffffff, Play.pixel(45, 5 * 22 + 98));
        assertEquals("item 5 under its highlight", 0, Play.pixel(120, 5 * 22 + 98));
        Play.press(GameState2.KEY_DOWN);
        assertEquals(0, GameState2.mainSel);
        // KEY_8 moves down like KEY_DOWN, and KEY_2 moves up.
        Play.press(GameState2.KEY_8);
        assertEquals(1, GameState2.mainSel);
        assertEquals("item 1 under its highlight", 0, Play.pixel(120, 120));
        Play.press(GameState2.KEY_2);
        // Two presses up from item 1 go to 0 and then wrap to 5.
        Play.press(GameState2.KEY_2);
        assertEquals(5, GameState2.mainSel);
    }

    @Test
    public void settingsChangeVolumeAndDifficultyWithWrapping() {
        Play.mainMenu();
        // A uniformly coloured panel lets a single pixel show whether the settings screen redraws
        // it in another palette and the main menu draws it unchanged.
        int[] panel = new int[240 * 224];
        java.util.Arrays.fill(panel, 0x141c09);
        synchronized (Play.canvas) {
            GameState2.uiImages[0] = javax.microedition.lcdui.Image.createRGBImage(panel, 240, 224, false);
        }
        GameState2.mainSel = 2;
        Play.press(FIRE);
        assertEquals(104, GameState2.menuMode);
        assertEquals("the panel in the settings' palette", 0x091c19, Play.pixel(5, 60));
        GameState2.saveData.musicVolume = 5;
        GameState2.saveData.difficulty = 0;
        // RIGHT from volume 5 wraps to 0, and LEFT from 0 wraps back to 5, so the volume runs 0 to
        // 5.
        Play.press(RIGHT);
        assertEquals(0, GameState2.saveData.musicVolume);
        Play.press(LEFT);
        assertEquals(5, GameState2.saveData.musicVolume);
        Play.press(GameState2.KEY_DOWN);
        assertEquals("highlight on the difficulty", 0xffffff, Play.pixel(150, 158));
        // LEFT from difficulty 0 wraps to 3, and RIGHT from 3 back to 0, so difficulty runs 0 to
        // 3.
        Play.press(LEFT);
        assertEquals(3, GameState2.saveData.difficulty);
        Play.press(RIGHT);
        assertEquals(0, GameState2.saveData.difficulty);
        Play.press(BACK);
        assertEquals(100, GameState2.menuMode);
        assertEquals("and in the main menu's again", 0x141c09, Play.pixel(5, 60));
    }

    @Test
    public void helpPagesTurnAndWrap() {
        open(3);
        assertEquals(103, GameState2.menuMode);
        Play.press(FIRE);
        assertEquals(110, GameState2.menuMode);
        // Each of the three story pages has subSel page - 1; RIGHT on the third wraps to 0.
        for (int page = 1; page <= 3; page++) {
            assertEquals(page - 1, GameState2.subSel);
            assertTrue("story page " + page, Play.drawn(0, 42, 108, 156, 30));
            Play.press(RIGHT);
        }
        assertEquals(0, GameState2.subSel);
        Play.press(BACK);
        assertEquals(103, GameState2.menuMode);
        Play.press(GameState2.KEY_DOWN);
        Play.press(FIRE);
        assertEquals(111, GameState2.menuMode);
        // The second help entry opens on page 0, and LEFT wraps it to 2.
        Play.press(LEFT);
        assertEquals(2, GameState2.subSel);
        Play.press(BACK);
        Play.press(GameState2.KEY_DOWN);
        Play.press(FIRE);
        assertEquals(112, GameState2.menuMode);
        Play.press(RIGHT);
        // The third entry opens on page 0, and two presses of RIGHT reach page 2.
        Play.press(RIGHT);
        assertEquals(2, GameState2.subSel);
        Play.press(BACK);
        // The first BACK returns to the help menu (103), the second to the main menu.
        Play.press(BACK);
        assertEquals(100, GameState2.menuMode);
    }

    @Test
    public void aboutPagesWrapAndReopenAtTheFirst() {
        open(4);
        assertEquals(105, GameState2.menuMode);
        // LEFT from page 0 wraps to the last page, 2; two presses of RIGHT then go 2 to 0 to 1.
        Play.press(LEFT);
        assertEquals(2, currentAboutPage());
        Play.press(RIGHT);
        Play.press(RIGHT);
        assertEquals(1, currentAboutPage());
        Play.press(RIGHT);
        // The page is 2 when the screen closes, but reopening must show page 0.
        Play.press(BACK);
        assertEquals(100, GameState2.menuMode);
        open(4);
        assertEquals(0, currentAboutPage());
    }

    /**
     * Reads MenuScreen's static aboutPage through reflection; setAccessible lets it be read
     * whatever its access level, and null stands for the absent instance.
     */
    static int currentAboutPage() {
        try {
            java.lang.reflect.Field f = MenuScreen.class.getDeclaredField("aboutPage");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
