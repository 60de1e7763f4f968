/*
 * Checks rules that need no play: key codes mapped to the game's key bits, sheet frame lookup with
 * its fallbacks, the value drawText returns for a line ended by a bar, and chunk headers read from
 * bytes.
 */
package rescue;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class RulesTest {

    @Test
    public void keyCodesBecomeTheGamesBits() {
        MainCanvas c = Play.start();
        // KEY_NUM2 gives the digit bit 8, not UP's 32768, so digits are matched before game
        // actions; -6 and -7 are the soft key codes.
        assertEquals("digits before game actions", 8, c.keyBit(Canvas.KEY_NUM2));
        assertEquals(2, c.keyBit(Canvas.KEY_NUM0));
        assertEquals(64, c.keyBit(Canvas.KEY_NUM5));
        assertEquals(2048, c.keyBit(Canvas.KEY_STAR));
        assertEquals(4096, c.keyBit(Canvas.KEY_POUND));
        assertEquals(1048576, c.keyBit(-6));
        assertEquals(8192, c.keyBit(-7));
        assertEquals(32768, c.keyBit(c.getKeyCode(Canvas.UP)));
        assertEquals(524288, c.keyBit(c.getKeyCode(Canvas.FIRE)));
    }

    @Test
    public void aSheetFallsBackToModeZeroThenToAllItsFrames() {
        Actor sheet = GameState2.player;
        Play.start().loadSheet(sheet, 1);
        int[] n = new int[1];
        // pick returns a first frame and puts the frame count in n[0]: state 3 in mode 1 starts at
        // 5 with 1 frame.
        assertEquals(5, sheet.pick(3, 1, n));
        assertEquals(1, n[0]);
        // State 1 has no mode 3, so mode 0 is used: frame 1, 2 frames.
        assertEquals("mode 0 of the state", 1, sheet.pick(1, 3, n));
        assertEquals(2, n[0]);
        // Unknown state 9 gets every frame: start 0, 8 frames.
        assertEquals("no such state", 0, sheet.pick(9, 0, n));
        assertEquals(8, n[0]);
    }

    @Test
    public void drawTextCountsTheBarThatEndsALine() {
        Play.start();
        synchronized (Play.canvas) {
            // From index 0 the result is 3, counting the A, the B and the ending bar; from index 3
            // it is 2, for C and D.
            assertEquals(3, TextRenderer.drawText("AB|CD", 0, 0, 0, 0, 0, 0));
            assertEquals(2, TextRenderer.drawText("AB|CD", 3, 0, 0, 0, 0, 0));
        }
    }

    @Test
    public void aChunkHeaderPastTheDataLeavesTheOffset() {
        ChunkHeader h = new ChunkHeader();
        byte[] data = {0, 0, 0, 1, 'M', 'A', 'P', 'S', 0, 0, 0, 4};
        // A header takes 12 bytes: 4 bytes, a 4-letter magic and a 4-byte length, here 4.
        assertEquals(12, h.readHeader(data, 0));
        assertEquals("MAPS", h.magic);
        assertEquals(4, h.length);
        // At offset 12 no bytes remain, and the offset comes back unchanged.
        assertEquals(12, h.readHeader(data, 12));
    }
}
