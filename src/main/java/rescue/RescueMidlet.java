/*
 * Creates one MainCanvas on the first startApp, shows and starts it; later calls just show it
 * again. destroyApp clears Game.running, which ends the loop in Game.start, and turns the music
 * off.
 */
package rescue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: makes the one MainCanvas, shows it and sets it going. */
public class RescueMidlet extends MIDlet {
    MainCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas();
            canvas.midlet = this;
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Game.running = false;
        if (canvas != null) {
            canvas.setMusicOn(false);
        }
    }
}
