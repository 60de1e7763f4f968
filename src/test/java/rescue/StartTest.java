/*
 * Watches the start sequence: the logo frames, then the sound prompt, whose soft keys set the
 * volume and lead to the title. The sequence is then replayed by reloading the logos and setting
 * frame and state under the lock, so the other answer can be checked.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logosThenTheSoundPromptSetsTheMusic() {
        Play.start();
        ConfirmDialog dialog = MenuScreen.dialog;
        assertEquals(1, GameState2.stateCode);
        while (dialog.frame < 20) {
            synchronized (Play.canvas) {
                if (dialog.frame > 1 && dialog.frame < 20) {
                    // Frames 2 to 19 show 0x404040 at the screen's centre.
                    assertEquals(0x404040, Play.pixel(120, 160));
                }
            }
            Play.frames(1);
        }
        // The prompt is drawn by frame 61.
        while (dialog.frame < 61) {
            Play.frames(1);
        }
        assertTrue("the prompt's text", Play.drawn(0xffffff, 60, 160, 120, 20));

        // The right soft key sets volume 0; the left one, in the replay, sets 3.
        Play.press(GameState2.KEY_SOFT_RIGHT);
        assertEquals(0, GameState2.saveData.musicVolume);
        Play.frames(2);
        assertEquals(2, GameState2.stateCode);

        synchronized (Play.canvas) {
            dialog.loadLogos();
            dialog.frame = 60;
            GameState2.stateCode = 1;
        }
        Play.frames(2);
        Play.press(GameState2.KEY_SOFT_LEFT);
        assertEquals(3, GameState2.saveData.musicVolume);
        assertEquals(2, GameState2.stateCode);
    }
}
