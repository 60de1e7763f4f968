/*
 * Plays stages through Play by preparing the stage, player, sprites and shots under the canvas
 * lock and then letting frames run. The checks cover movement, jumps, stomps and boss strikes.
 * They also cover damage and lives, the stage-clearing door, thrown vaccines and costumes. Player
 * positions are stored in the body's units and read back with toTile.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    /** Stage n from the main menu, with its enemies left out unless keep. */
    static void stage(int n, boolean keep) {
        Play.mainMenu();
        synchronized (Play.canvas) {
            // The stage is built and its enemies removed under the lock, so no frame runs with
            // them half set up.
            Effects.startStage(n, 0);
            for (int i = 0; i < GameState2.sprites.length && !keep; i++) {
                // Type -1 takes a sprite out of play.
                GameState2.sprites[i].type = -1;
            }
        }
        Play.frames(3);
    }

    static int x() {
        // Player body coordinates are scaled; toTile turns them into the units the asserts use,
        // and fromTile turns those units back.
        return GameState2.toTile(GameState2.playerBody.x);
    }

    static int y() {
        return GameState2.toTile(GameState2.playerBody.y);
    }

    /**
     * Unlike Play.press, which releases the key before any frame runs, the key stays down for the
     * given number of frames.
     */
    static void hold(int bit, int frames) {
        synchronized (Play.canvas) {
            Play.canvas.onKeyPressed(bit);
        }
        Play.frames(frames);
        synchronized (Play.canvas) {
            Play.canvas.onKeyReleased(bit);
        }
    }

    @Test
    public void moveJumpTwiceAndStopAtAWall() {
        stage(0, false);
        assertEquals(5, GameState2.stateCode);
        // The ground of stage 0 puts the player at y 280.
        assertEquals(280, y());
        hold(GameState2.KEY_6, 10);
        assertTrue("walked right", x() > 40);
        Play.press(GameState2.KEY_2);
        assertTrue("rising", y() < 280);
        // A second KEY_2 while rising gives jumpState 2, the double jump.
        Play.press(GameState2.KEY_2);
        assertEquals(2, GameState2.playerBody.jumpState);
        Play.frames(40);
        assertEquals("landed", 280, y());
        assertEquals(0, GameState2.playerBody.jumpState);
        hold(GameState2.KEY_6, 120);
        // After 120 frames of holding right, the player must rest at x 309 against the block.
        assertEquals("stopped by the block at x 320", 309, x());
        assertTrue("the player drawn", Play.drawn(0x3454d4, 0, 20, 240, 300));
    }

    /** A walker of type 0 at home x on the ground. */
    static Sprite walker(int homeX) {
        // Sprite slot 0 is reused: type 0, standing at y 280, 10 units to each side and 20 high.
        Sprite walker = GameState2.sprites[0];
        walker.type = 0;
        walker.homeX = homeX;
        walker.homeY = 280;
        walker.halfWidth = 10;
        walker.height = 20;
        return walker;
    }

    @Test
    public void stompingAWalkerKnocksItOutAndBounces() {
        stage(0, false);
        synchronized (Play.canvas) {
            walker(x()).speed = 1;
            // The player falls from y 255 onto a walker placed at the player's own x.
            GameState2.playerBody.y = GameState2.fromTile(255);
            GameState2.playerBody.jumpVelocity = -2000;
            GameState2.playerBody.jumpState = 1;
        }
        Play.frames(3);
        // State 24 is the knocked-out walker, and the stomp scores 10.
        assertEquals(24, GameState2.sprites[0].state);
        assertEquals(10, GameState2.score);
        // Either check passes, since the bounce may already have lifted the player by the time it
        // is read.
        assertTrue("bounced", GameState2.playerBody.jumpState == 5 || y() < 255);
    }

    @Test
    public void strikingABossKillsItAndOpensTheDoor() {
        stage(0, true);
        for (int i = 0; i < 3; i++) {
            // Slots 0 to 2 are cleared so that only the boss in slot 3 is left.
            GameState2.sprites[i].type = -1;
        }
        Sprite boss = GameState2.sprites[3];
        assertEquals(22, boss.type);
        Effects.pickUp(5);
        // Each try puts the player 30 units left of the boss, at home x while the boss state is 0
        // and at its current x otherwise, facing right, strikes with KEY_5, and waits 12 frames,
        // up to 40 times.
        for (int tries = 0; tries < 40 && boss.state != 1; tries++) {
            synchronized (Play.canvas) {
                GameState2.playerBody.x = GameState2.fromTile((boss.state == 0 ? boss.homeX : boss.posX) - 30);
                GameState2.playerBody.y = GameState2.fromTile(280);
                GameState2.playerBody.dir = 1;
                Play.canvas.onKeyPressed(GameState2.KEY_5);
            }
            Play.frames(12);
        }
        assertEquals("dying", 1, boss.state);
        // 85 frames let the dying state run out to 0, and then object 0, the door, becomes active.
        Play.frames(85);
        assertEquals(0, boss.state);
        assertEquals("the door is open", 1, GameState2.objects[0].active);
    }

    @Test
    public void shotsAndFallsCostHealthThenLivesThenTheGame() {
        stage(0, false);
        synchronized (Play.canvas) {
            Text shot = GameState2.shots[0];
            // A live shot is placed at the player's x and y 266; within two frames it costs one
            // health point and is cleared.
            shot.state = 8;
            shot.kind = 4;
            shot.x = x();
            shot.y = 266;
            shot.life = 10;
        }
        Play.frames(2);
        assertEquals(Effects.HEALTH - 1, GameState2.playerHealth);
        assertEquals(0, GameState2.shots[0].state);
        // Falling below the map three times goes from 3 lives to 2, then 1, then game over at the
        // main menu; each lost life restores full health.
        for (int life = 2; life >= 0; life--) {
            synchronized (Play.canvas) {
                GameState2.playerBody.y = GameState2.fromTile(GameState2.mapHeight + 50);
            }
            Play.frames(3);
            if (life > 0) {
                assertEquals(life, GameState2.lives);
                assertEquals("the stage restarts", Effects.HEALTH, GameState2.playerHealth);
            }
        }
        assertEquals(3, GameState2.stateCode);
        assertEquals(100, GameState2.menuMode);
    }

    /**
     * Stands 20 units right of the active door; touching it alone must not open a screen, and
     * KEY_5 enters it.
     */
    static void enterOpenDoor() {
        synchronized (Play.canvas) {
            GameState2.objects[0].active = 1;
            GameState2.playerBody.x = GameState2.fromTile(GameState2.objects[0].x + 20);
            GameState2.playerBody.y = GameState2.fromTile(280);
        }
        Play.frames(3);
        assertEquals("touching the door alone", 0, GameState2.nextScreen);
        Play.press(GameState2.KEY_5);
    }

    @Test
    public void fiveAtTheOpenDoorClearsTheStage() {
        stage(0, false);
        enterOpenDoor();
        // nextScreen 3 is the stage-clear prompt; declining it with the right soft key starts
        // stage 1.
        assertEquals(3, GameState2.nextScreen);
        Play.press(GameState2.KEY_SOFT_RIGHT);
        assertEquals(1, GameState2.stageIndex);
        assertEquals(5, GameState2.stateCode);
    }

    @Test
    public void clearingTheLastStageStartsTheEnding() {
        stage(8, false);
        enterOpenDoor();
        // Entering the door of stage 8 goes straight to state 6, the ending.
        assertEquals(6, GameState2.stateCode);
    }

    @Test
    public void aThrownVaccineKnocksOutAnEnemyAndIsUsedUp() {
        stage(0, false);
        synchronized (Play.canvas) {
            // A walker 60 units ahead of a right-facing player with two vaccines.
            walker(x() + 60);
            GameState2.playerBody.dir = 1;
            GameState2.vaccineCount = 2;
        }
        // STAR comes before KEY_5, and the throw uses one vaccine, going from 2 to 1.
        Play.press(GameState2.KEY_STAR);
        Play.press(GameState2.KEY_5);
        assertEquals(1, GameState2.vaccineCount);
        Play.frames(12);
        assertEquals("knocked out", 24, GameState2.sprites[0].state);
        // The knocked-out enemy sets inventory entry 1 to 1.
        assertEquals("saved", 1, GameState2.saveData.inventory[1]);
        GameState2.vaccineCount = 0;
        // With no vaccines left, KEY_5 strikes, and the count stays at 0.
        Play.press(GameState2.KEY_5);
        assertEquals("no vaccine left: a strike", 0, GameState2.vaccineCount);
        Play.press(GameState2.KEY_STAR);
    }

    @Test
    public void zeroPutsTheEquippedCostumeOnForOneUse() {
        stage(0, false);
        GameState2.saveData.selected = 4;
        GameState2.saveData.counts[4] = 5;
        // KEY_0 puts on the selected costume 4 and uses one of its 5 uses.
        Play.press(GameState2.KEY_0);
        assertEquals(4, GameState2.saveData.counts[4]);
        assertTrue("the costume drawn", Play.drawn(0x8c6bec, 0, 20, 240, 300));
        // A second KEY_0 takes it off without using another.
        Play.press(GameState2.KEY_0);
        assertEquals("taken off for free", 4, GameState2.saveData.counts[4]);
        assertTrue("the player drawn again", Play.drawn(0x3454d4, 0, 20, 240, 300));
        GameState2.saveData.counts[4] = 120;
        // With a count of 120, picking up item 104 must leave costume 4 counted at 127.
        Effects.pickUp(104);
        assertEquals("a picked-up costume stays counted", 127, GameState2.saveData.counts[4]);
    }
}
