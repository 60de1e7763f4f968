/*
 * Reaches the in-game menu from play, or from the main menu, and drives the shop list and the
 * costume grid. The shop tests cover buying, with its gold checks, the popups that follow and the
 * save. The grid tests cover selection and how each path leaves. openMenu and buy hold the key
 * order the screens need, and SaveTest.reload confirms what was written.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
    static final int YES = GameState2.KEY_SOFT_LEFT;
    static final int BACK = GameState2.KEY_SOFT_RIGHT;
    static final int FIRE = GameState2.KEY_FIRE;
    static final int UP = GameState2.KEY_UP;
    static final int DOWN = GameState2.KEY_DOWN;

    /** The in-game menu's entry (0 shop, 1 costumes), opened from play. */
    static void openMenu(int entry) {
        PlayTest.stage(0, false);
        // BACK during play opens the in-game menu 102 at state 3; DOWN moves from the shop to
        // costumes.
        Play.press(BACK);
        assertEquals(3, GameState2.stateCode);
        assertEquals(102, GameState2.menuMode);
        if (entry == 1) {
            Play.press(DOWN);
        }
        Play.press(FIRE);
    }

    /** Buys shop item i with gold. */
    static void buy(int i, int gold) {
        GameState2.saveData.gold = gold;
        GameState2.listSel = i;
        Play.press(FIRE);
        // FIRE on an item first asks (nextScreen 12), and YES buys.
        assertEquals(12, GameState2.nextScreen);
        Play.press(YES);
    }

    @Test
    public void buyingACostumeSpendsGoldAddsUsesAndSaves() {
        openMenu(0);
        assertEquals(106, GameState2.menuMode);
        // UP from item 0 wraps to the last of 23 items, 22, with the list scrolled to 225 and the
        // bar at 79.
        Play.press(UP);
        assertEquals(22, GameState2.listSel);
        assertEquals("the list scrolled to its end", 225, GameState2.scrollPos);
        assertEquals(79, GameState2.barPos);
        Play.press(DOWN);
        assertEquals(0, GameState2.listSel);
        assertEquals(0, GameState2.scrollPos);
        Play.press(DOWN);
        boolean name = false;
        // Scans rows 132 to 139 and x 39 to 98 for a pixel whose green channel is above 0x80,
        // which white text has and the red bar lacks.
        for (int y = 112 + 15 + 5; y < 112 + 15 + 13; y++) {
            for (int x = 39; x < 99; x++) {
                name |= (Play.pixel(x, y) & 0xff00) > 0x8000;
            }
        }
        assertTrue("the selected name, in white, inside its red bar", name);
        GameState2.saveData.counts[1] = 0;
        // Item 2 costs 5000 (6000 leaves 1000) and adds 10 uses to costume 1; popup 9 is followed
        // by popup 10.
        buy(2, 6000);
        assertEquals(1000, GameState2.saveData.gold);
        assertEquals(10, GameState2.saveData.counts[1]);
        assertEquals(9, Game.popupMessage);
        Play.press(FIRE);
        assertEquals("then the costume's note", 10, Game.popupMessage);
        Play.press(FIRE);
        assertEquals(0, GameState2.popupState);
        SaveTest.reload();
        assertEquals(1000, GameState2.saveData.gold);
        assertEquals(10, GameState2.saveData.counts[1]);
    }

    @Test
    public void tooLittleGoldBuysNothing() {
        openMenu(0);
        int discs = GameState2.discCount;
        // Item 18 needs 10000: at 9999 it shows popup 33 and takes nothing, and at 10000 it adds
        // 20 discs.
        buy(18, 9999);
        assertEquals(33, Game.popupMessage);
        assertEquals(9999, GameState2.saveData.gold);
        assertEquals(discs, GameState2.discCount);
        Play.press(FIRE);
        buy(18, 10000);
        assertEquals(discs + 20, GameState2.discCount);
    }

    @Test
    public void anUnlimitedCostumeIsNotSoldTwice() {
        openMenu(0);
        buy(3, 10000);
        // Item 3 makes costume 1 unlimited, as -1; the two FIREs close its two popups.
        assertEquals(-1, GameState2.saveData.counts[1]);
        Play.press(FIRE);
        Play.press(FIRE);
        buy(2, 10000);
        // Item 2 is then refused with popup 34, and the gold is kept.
        assertEquals(34, Game.popupMessage);
        assertEquals(10000, GameState2.saveData.gold);
        assertEquals(-1, GameState2.saveData.counts[1]);
    }

    @Test
    public void costumeGridSelectsAndPlayResumes() {
        openMenu(1);
        assertEquals(109, GameState2.menuMode);
        GameState2.saveData.selected = -1;
        GameState2.saveData.counts[4] = 5;
        GameState2.saveData.counts[3] = 0;
        // The grid has three columns: LEFT from 0 wraps to 2, RIGHT twice goes 2 to 0 to 1, and
        // DOWN adds 3 to reach 4.
        Play.press(GameState2.KEY_LEFT);
        assertEquals("wraps to the third column", 2, GameState2.listSel);
        Play.press(GameState2.KEY_RIGHT);
        Play.press(GameState2.KEY_RIGHT);
        Play.press(DOWN);
        assertEquals(4, GameState2.listSel);
        Play.press(FIRE);
        assertEquals(4, GameState2.saveData.selected);
        assertEquals("the marker", 0xbcbcbc, Play.pixel(108, 189));
        SaveTest.reload();
        assertEquals(4, GameState2.saveData.selected);
        // FIRE on the selected costume clears the choice to -1.
        Play.press(FIRE);
        assertEquals(-1, GameState2.saveData.selected);
        Play.press(GameState2.KEY_LEFT);
        // Costume 3 has 0 uses, so choosing it leaves the choice at -1.
        Play.press(FIRE);
        assertEquals("a costume not owned", -1, GameState2.saveData.selected);
        Play.press(BACK);
        Play.press(BACK);
        Play.frames(2);
        assertEquals(5, GameState2.stateCode);
        assertEquals(0, GameState2.gameMode);
        // Two BACKs resume play at mode 0 with the item sheets loaded.
        assertNotNull("the item sheets again", GameState2.itemSheets[1].image);
    }

    @Test
    public void costumeGridOutsidePlayShowsTheChoiceAndLeavesToTheMainMenu() {
        Play.mainMenu();
        GameState2.saveData.selected = -1;
        GameState2.saveData.counts[4] = 5;
        synchronized (Play.canvas) {
            // pendingMode 102 opens the in-game menu from the main menu; leaving the grid then
            // returns to the main menu with its panel.
            GameState2.pendingMode = 102;
        }
        Play.frames(2);
        Play.press(DOWN);
        Play.press(FIRE);
        assertEquals(109, GameState2.menuMode);
        GameState2.listSel = 4;
        Play.press(FIRE);
        assertEquals(4, GameState2.saveData.selected);
        assertEquals("the marker", 0xbcbcbc, Play.pixel(108, 189));
        Play.press(BACK);
        Play.press(BACK);
        assertEquals(100, GameState2.menuMode);
        assertEquals("the panel", 0xe0e0e0, Play.pixel(5, 60));
    }
}
