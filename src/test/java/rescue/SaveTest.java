/*
 * Checks what survives writeSave and a reload: SaveData fields and discCount, settings, the save
 * offered when a stage is cleared, and how continue follows the save. reload stands for a restart
 * by resetting SaveData and rerunning initGameData, so each value checked afterwards must come
 * from the record store.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {
    static final int YES = GameState2.KEY_SOFT_LEFT;
    static final int NO = GameState2.KEY_SOFT_RIGHT;
    static final int FIRE = GameState2.KEY_FIRE;

    /** As after a restart: the game's data as the save file has it. */
    static void reload() {
        synchronized (Play.canvas) {
            GameState2.saveData.reset();
            Game.initGameData();
        }
    }

    @Test
    public void saveDataRoundTripsThroughTheRecordStore() {
        Play.start();
        SaveData s = GameState2.saveData;
        // The serialized length must equal getSize.
        byte[] bytes = s.toBytes();
        assertEquals(s.getSize(), bytes.length);
        synchronized (Play.canvas) {
            s.newGame = 1;
            s.hasSave = 1;
            s.slot = 4;
            s.selected = 7;
            // A -1 count must come back negative.
            s.counts[2] = -1;
            s.gold = 1234;
            s.endingSeen = 1;
            s.difficulty = 2;
            GameState2.discCount = 3;
            Play.canvas.writeSave();
            // Zeroed after writing so that only the reload can bring back 3.
            GameState2.discCount = 0;
        }
        reload();
        assertEquals(1, s.newGame);
        assertEquals(1, s.hasSave);
        assertEquals(4, s.slot);
        assertEquals(7, s.selected);
        assertEquals(-1, s.counts[2]);
        assertEquals(1234, s.gold);
        assertEquals(1, s.endingSeen);
        assertEquals(2, s.difficulty);
        assertEquals(3, GameState2.discCount);
        SaveData copy = new SaveData();
        // fromBytes returns the number of bytes it read, which must be getSize.
        assertEquals(s.getSize(), copy.fromBytes(s.toBytes(), 0));
        assertEquals(6, copy.flags[0]);
    }

    @Test
    public void settingsSurviveARestart() {
        MenuTest.open(2);
        // RIGHT changes the volume; after DOWN, RIGHT changes the difficulty, and NO leaves the
        // settings before the restart.
        Play.press(MenuTest.RIGHT);
        int volume = GameState2.saveData.musicVolume;
        Play.press(GameState2.KEY_DOWN);
        Play.press(MenuTest.RIGHT);
        int difficulty = GameState2.saveData.difficulty;
        Play.press(NO);
        reload();
        MenuTest.open(2);
        assertEquals(volume, GameState2.saveData.musicVolume);
        assertEquals(difficulty, GameState2.saveData.difficulty);
    }

    @Test
    public void aClearedStageSavesForADiscOnly() {
        PlayTest.stage(0, false);
        GameState2.discCount = 1;
        GameState2.score = 70;
        // One disc, score 70, and no save yet; YES at the stage-clear prompt uses the disc and
        // saves slot 1, the next stage, with the score.
        GameState2.saveData.hasSave = 0;
        PlayTest.enterOpenDoor();
        assertEquals(3, GameState2.nextScreen);
        assertTrue("the question", Play.drawn(0, 40, 100, 160, 40));
        Play.press(YES);
        assertEquals(0, GameState2.discCount);
        assertEquals(1, GameState2.saveData.hasSave);
        assertEquals(1, GameState2.saveData.slot);
        assertEquals(70, GameState2.saveData.score);
        assertEquals(4, Game.popupMessage);
        // Only FIRE closes the popup after saving; YES leaves it open, and closing it starts stage
        // 1.
        Play.press(YES);
        assertEquals("only FIRE closes it", 1, GameState2.popupState);
        Play.press(FIRE);
        assertEquals(0, GameState2.popupState);
        assertEquals(1, GameState2.stageIndex);

        PlayTest.enterOpenDoor();
        Play.press(YES);
        // With no disc left, YES gives popup 5 instead, and the reload keeps slot 1.
        assertEquals(5, Game.popupMessage);
        Play.press(FIRE);
        assertEquals(2, GameState2.stageIndex);
        reload();
        assertEquals("the first save stands", 1, GameState2.saveData.slot);
    }

    @Test
    public void continueFollowsTheSave() {
        GameState2.saveData.newGame = 0;
        // With newGame 0, continue asks question 102, and YES returns to the main menu.
        MenuTest.open(1);
        assertEquals(102, GameState2.nextScreen);
        Play.press(YES);
        assertEquals(0, GameState2.nextScreen);
        assertEquals(3, GameState2.stateCode);

        GameState2.saveData.newGame = 1;
        GameState2.saveData.hasSave = 1;
        GameState2.saveData.slot = 5;
        GameState2.saveData.lives = 2;
        GameState2.saveData.score = 300;
        MenuTest.open(1);
        // With a save, continue asks question 8; YES restores slot 5, 2 lives and score 300.
        assertEquals(8, GameState2.nextScreen);
        Play.press(YES);
        assertEquals(5, GameState2.stageIndex);
        assertEquals(2, GameState2.lives);
        assertEquals(300, GameState2.score);

        MenuTest.open(1);
        // NO starts over at stage 1 with 3 lives.
        Play.press(NO);
        assertEquals(1, GameState2.stageIndex);
        assertEquals(3, GameState2.lives);

        GameState2.saveData.hasSave = 0;
        // Without a save, continue goes straight to play at stage 1.
        MenuTest.open(1);
        assertEquals(5, GameState2.stateCode);
        assertEquals(1, GameState2.stageIndex);
    }
}
