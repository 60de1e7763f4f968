package rescue;

import org.microemu.app.Headless;

/** Starts the MIDlet in this JVM once and drives it with key bits, a frame at a time. */
class Play {
    static MainCanvas canvas;

    static synchronized MainCanvas start() {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "rescue.RescueMidlet"});
            long end = System.currentTimeMillis() + 20000;
            while (Game.frames == 0 && System.currentTimeMillis() < end) {
                sleep(20);
            }
            canvas = GameState2.game;
        }
        return canvas;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the loop has run n more frames. */
    static void frames(int n) {
        int target = Game.frames + n;
        long end = System.currentTimeMillis() + 20000 + n * 100L;
        while (Game.frames < target && System.currentTimeMillis() < end) {
            sleep(5);
        }
        if (Game.frames < target) {
            throw new AssertionError("the frame loop stopped at frame " + Game.frames);
        }
    }

    /** Presses and releases a key bit between two frames, then lets two frames run. */
    static void press(int bit) {
        synchronized (canvas) {
            canvas.onKeyPressed(bit);
            canvas.onKeyReleased(bit);
        }
        frames(2);
    }

    /** The main menu, reached from any screen as a change of the top-level state. */
    static void mainMenu() {
        start();
        synchronized (canvas) {
            GameState2.nextScreen = 0;
            GameState2.popupState = 0;
            GameState2.gameMode = 0;
            GameState2.stateCode = 3;
            GameState2.pendingMode = 100;
        }
        frames(3);
    }

    /** Whether any pixel of the rectangle has the colour. */
    static boolean drawn(int rgb, int x, int y, int w, int h) {
        int[] p = new int[w * h];
        synchronized (canvas) {
            canvas.buffer.getRGB(p, 0, w, x, y, w, h);
        }
        for (int i = 0; i < p.length; i++) {
            if ((p[i] & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    /** The colour drawn at x, y of the screen. */
    static int pixel(int x, int y) {
        int[] p = new int[1];
        synchronized (canvas) {
            canvas.buffer.getRGB(p, 0, 1, x, y, 1, 1);
        }
        return p[0] & 0xffffff;
    }
}
