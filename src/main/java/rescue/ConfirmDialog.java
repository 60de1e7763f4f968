/*
 * Runs two full-screen prompts on a fixed 240x320 area. On the startup path, loadLogos fills three
 * logo images and paintSoundPrompt counts its calls in frame. It shows each logo for about 20
 * frames and then asks whether to turn sound on. onSoundPromptKey stores the answer in
 * GameState2.saveData.musicVolume and sets GameState2.stateCode to 2. On the exit path,
 * loadExitImages must run before paintExitPrompt draws the soft-key images, and onExitPromptKey
 * either quits the MIDlet or sets GameState2.nextScreen.
 */
package rescue;

import text.TextDrawer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConfirmDialog {
    BaseCanvas owner;

    int screenWidth = 240;
    int screenHeight = 320;

    GameState2 state;
    Image[] logoImages;
    public int frame = 0;
    boolean firstDraw = true;
    int halfWidth = 120;
    int halfHeight = 160;

    static final int MODE_EXIT = 0;
    static final int MODE_SOUND = 1;

    /**
     * Selects what paintExitPrompt draws: MODE_EXIT draws the question and both images, and any
     * other value leaves a plain black screen.
     */
    int mode;
    int selected;
    Image[] exitImages;
    int pendingAction = 0;
    int pendingResult;

    public ConfirmDialog(BaseCanvas owner) {
        this.owner = owner;
    }

    public Object getState() {
        return null;
    }

    /**
     * Either soft key answers the question, even while the logos are still showing. Setting frame
     * to 60 keeps paintSoundPrompt on its text branch, which never reads the logoImages array that
     * releaseLogos has just cleared.
     */
    void onSoundPromptKey(int key) {
        if (key == GameState2.KEY_SOFT_LEFT) {     //确认
            releaseLogos();
            frame = 60;
            // Yes sets musicVolume to 3 and No sets it to 0.
            GameState2.saveData.musicVolume = 3;
            GameState2.stateCode = 2;
        } else if (key == GameState2.KEY_SOFT_RIGHT) {     //返回
            releaseLogos();
            frame = 60;
            GameState2.saveData.musicVolume = 0;
            GameState2.stateCode = 2;
        }
    }

    public void paintSoundPrompt(Graphics g) {
        firstDraw = false;
        frame++;
        // frame is raised before the test, so the first call draws at frame 1: frames 1-19 show
        // logo 0, 20-39 logo 1, 40-59 logo 2, and 60 onward the prompt. Logo 0 is drawn without
        // clearing the screen first, unlike the later steps.
        if (frame < 20) {
            g.drawImage(logoImages[0], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame < 40) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImages[1], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame < 60) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImages[2], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            TextDrawer.getInstance().drawString(g, "是否开启声音", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
            // The left label answers yes and the right label answers no, matching the soft keys
            // that onSoundPromptKey handles.
            TextDrawer.getInstance().drawString(g, "是", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            TextDrawer.getInstance().drawString(g, "否", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void loadLogos() {
        logoImages = new Image[3];
        try {
            logoImages[0] = Image.createImage("/logo/240-320.png");
            logoImages[1] = Image.createImage("/logo/176X204(black).png");
            logoImages[2] = Image.createImage("/logo/logo_002.png");
        } catch (Exception e) {
            // Without its logos the sequence is skipped: frame 60 goes on to the prompt.
            frame = 60;
            return;
        }
        // Restarts the logo sequence.
        frame = 0;
    }

    public void releaseLogos() {
        logoImages = null;
    }

    /**
     * Returns null, after printing the name, when /logo/<fileName>.png cannot be created.
     */
    public Image loadImage(String fileName) {
        try {
            Image img = Image.createImage("/logo/" + fileName + ".png");
            return img;
        } catch (Exception e) {
            System.out.println("load_Image:" + fileName + " don't exist!");
        }

        return null;
    }

    public void paintExitPrompt(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (mode) {

            case MODE_EXIT:
                g.setColor(0xffffff);
                TextDrawer.getInstance().drawString(g, "是否退出游戏", screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                // Image 1 sits above the left soft key, which quits, and image 0 sits above the
                // right soft key, which leaves for screen 100.
                g.drawImage(exitImages[1], 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                g.drawImage(exitImages[0], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            default:
                break;
        }
    }

    /**
     * FIRE is ignored, and the right soft key moves to screen 100.
     */
    public void onExitPromptKey(int key) {
        if (key != GameState2.KEY_FIRE) {
            switch (key) {
                case GameState2.KEY_SOFT_RIGHT:
                    GameState2.nextScreen = 100;
                    break;
                case GameState2.KEY_SOFT_LEFT:
                    // destroyApp runs the MIDlet's own cleanup first, then notifyDestroyed tells
                    // the platform that the MIDlet has ended.
                    owner.midlet.destroyApp(true);
                    owner.midlet.notifyDestroyed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only slots 0 and 1 are filled, from /logo/00.png and /logo/01.png; a missing file leaves its
     * slot null.
     */
    public void loadExitImages() {
        exitImages = new Image[4];
        for (int i = 0; i < 2; ++i)
            exitImages[i] = loadImage("0" + i);
    }

    public void releaseExitImages() {
        exitImages = null;
    }
}
