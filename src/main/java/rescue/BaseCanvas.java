/*
 * Supplies the drawing, input, image, sprite-sheet, music and save services that the game classes
 * call on this canvas. start runs initResources and then startGame on a new thread. paint only
 * copies the off-screen buffer to the display, so every draw call lands in bufferGraphics, which
 * initLayout must create before anything is drawn. Raw key codes become single bits in keyBit
 * before they reach the subclass's handlers. Sheet layouts come from /sheets.txt, which is read
 * once and cached. Transparency and tinting read GameState2.alpha, blendLevel and tintColor, which
 * drawRegionEx consults on every call.
 */
package rescue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import text.TextDrawer;

/**
 * The engine layer under MainCanvas: key bits, an off-screen buffer that every draw call paints
 * into, image groups, sprite sheets, music and the save file.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
    /**
     * Static so other classes can size and centre their drawing; initLayout fills these from the
     * canvas size.
     */
    public static int screenWidth;
    public static int screenHeight;
    RescueMidlet midlet;
    /** The Graphics of the off-screen buffer. */
    Graphics bufferGraphics;
    Image buffer;
    private Random rnd;
    private Player music;
    /**
     * Sheets keyed by an Integer id, so loadRegistered can find the sheet object to fill for each
     * id.
     */
    private Hashtable registered = new Hashtable();
    /**
     * The whole text of /sheets.txt, read on the first loadSheet and reused by every later one.
     */
    private String sheetSpecs;

    protected abstract void initResources();

    protected abstract void startGame();

    protected abstract void onKeyPressed(int key);

    protected abstract void onKeyReleased(int key);

    protected void initLayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Must run before any draw call, since every drawing method writes through bufferGraphics.
        buffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = buffer.getGraphics();
    }

    protected void initInput() {
        // random needs this, so initInput must run before random is first called.
        rnd = new Random();
    }

    protected void initCommon() {
        registered.clear();
    }

    /** Sets the game going on its own thread: resources first, then the frame loop. */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Runs on the thread made by start, so resource loading never blocks the thread that delivers
     * paint and key events.
     */
    public void run() {
        initResources();
        startGame();
    }

    protected void paint(Graphics g) {
        // The display only ever receives the finished buffer, never a frame that is half drawn.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // ---------------------------------------------------------------- keys

    /** The one bit of a key code, 0 for keys the game does not use. */
    int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Digit keys take bits 1 to 10: KEY_NUM0 gives 1 << 1 = 2 and KEY_NUM9 gives 1 << 10 =
            // 1024, which leaves bit 0 unused by digits.
            return 1 << (keyCode - KEY_NUM0 + 1);
        }
        switch (keyCode) {
            case KEY_STAR:
                return GameState2.KEY_STAR;
            case KEY_POUND:
                return GameState2.KEY_POUND;
            // The soft keys are recognised by their raw codes -7 and -6, because they have no game
            // action.
            case -7:
                return GameState2.KEY_SOFT_RIGHT;
            case -6:
                return GameState2.KEY_SOFT_LEFT;
            default:
                break;
        }
        // Only keys that missed both checks above fall back to their game action, so the digits
        // and star keep their own bits on handsets where they also map to a direction.
        switch (getGameAction(keyCode)) {
            case UP:
                return GameState2.KEY_UP;
            case DOWN:
                return GameState2.KEY_DOWN;
            case LEFT:
                return GameState2.KEY_LEFT;
            case RIGHT:
                return GameState2.KEY_RIGHT;
            case FIRE:
                return GameState2.KEY_FIRE;
            default:
                return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        if (bit != 0) {
            // Handlers hold the canvas monitor, so they never run at the same time as other code
            // that synchronises on this canvas.
            synchronized (this) {
                onKeyPressed(bit);
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int bit = keyBit(keyCode);
        if (bit != 0) {
            synchronized (this) {
                onKeyReleased(bit);
            }
        }
    }

    // ---------------------------------------------------------------- drawing

    void drawImage(Image img, int x, int y) {
        drawRegionEx(img, x, y, 0, 0, 0, 0, -1, (byte) 0);
    }

    void drawRegion(Image img, int x, int y, int sx, int sy, int w, int h) {
        drawRegionEx(img, x, y, sx, sy, w, h, -1, (byte) 0);
    }

    void drawImageAlpha(Image img, int x, int y, int sx, int sy, int w, int h, int color, byte flip) {
        drawRegionEx(img, x, y, sx, sy, w, h, color, flip);
    }

    /**
     * Draws a region (w = h = 0: the whole image), mirrored left-right for flip 1 and top-bottom
     * for flip 2, with GameState2.alpha and the tint of GameState2.tintColor at blendLevel.
     */
    void drawRegionEx(Image img, int x, int y, int sx, int sy, int w, int h, int color, byte flip) {
        if (img == null) {
            return;
        }
        if (w == 0 && h == 0) {
            w = img.getWidth();
            h = img.getHeight();
        }
        int alpha = GameState2.alpha;
        int blend = GameState2.blendLevel;
        // With full alpha and no tint the pixels need no change, so the platform draws them
        // directly. Flip 1 becomes transform 2 (TRANS_MIRROR) and flip 2 becomes transform 1
        // (TRANS_MIRROR_ROT180, a top-bottom mirror).
        if (alpha >= 256 && blend <= 0) {
            int transform = flip == 1 ? 2 : (flip == 2 ? 1 : 0);
            bufferGraphics.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, sx, sy, w, h);
        int tint = GameState2.tintColor;
        int[] out = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int p = rgb[row * w + col];
                // The source alpha is scaled by the global alpha: an opaque pixel (255) at alpha
                // 128 gives 255 * 128 >> 8 = 127.
                int a = (p >>> 24) * alpha >> 8;
                int r = mix((p >> 16) & 0xff, (tint >> 16) & 0xff, blend);
                int g = mix((p >> 8) & 0xff, (tint >> 8) & 0xff, blend);
                int b = mix(p & 0xff, tint & 0xff, blend);
                // Mirroring happens while writing, so the output stays in row-major order with
                // scanline w for drawPixels.
                int dc = flip == 1 ? w - 1 - col : col;
                int dr = flip == 2 ? h - 1 - row : row;
                out[dr * w + dc] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        drawPixels(out, w, h, x, y);
    }

    /** drawRGB cut to the clip, since the host's drawRGB throws outside the buffer. */
    private void drawPixels(int[] rgb, int w, int h, int x, int y) {
        int x1 = Math.max(Math.max(x, 0), bufferGraphics.getClipX());
        int y1 = Math.max(Math.max(y, 0), bufferGraphics.getClipY());
        // The drawn area is the overlap of the target rectangle, the screen and the current clip.
        int x2 = Math.min(x + w, Math.min(screenWidth, bufferGraphics.getClipX() + bufferGraphics.getClipWidth()));
        int y2 = Math.min(y + h, Math.min(screenHeight, bufferGraphics.getClipY() + bufferGraphics.getClipHeight()));
        if (x1 < x2 && y1 < y2) {
            // The source offset skips the cut rows and columns. For example, at x = -3 the copy
            // starts at x1 = 0, and the offset into the row is 3.
            bufferGraphics.drawRGB(rgb, (y1 - y) * w + (x1 - x), w, x1, y1, x2 - x1, y2 - y1, true);
        }
    }

    private static int mix(int c, int t, int level) {
        // Linear blend in 1/256 steps: c = 0, t = 255 at level 128 gives 0 + 255 * 128 / 256 =
        // 127. Level 0 keeps c and level 256 gives t.
        return c + (t - c) * level / 256;
    }

    /** digits holds 0 to 9 side by side; align -1 ends the number at x, 0 centres it, 1 starts it. */
    void drawNumber(Image digits, int value, int x, int y, int gap, int align) {
        if (digits == null) {
            return;
        }
        String s = String.valueOf(value);
        // Each digit cell is a tenth of the strip's width; digit d is taken from x = d * cw.
        int cw = digits.getWidth() / 10;
        // For example, 42 with cw 8 and gap 1 is 2 * 9 - 1 = 17 px wide, so centring moves x left
        // by 8.
        int total = s.length() * (cw + gap) - gap;
        if (align < 0) {
            x -= total;
        } else if (align == 0) {
            x -= total / 2;
        }
        for (int i = 0; i < s.length(); i++) {
            drawRegion(digits, x + i * (cw + gap), y, (s.charAt(i) - '0') * cw, 0, cw, digits.getHeight());
        }
    }

    void drawHLine(int color, int x, int y, int length, int unused) {
        bufferGraphics.setColor(color);
        bufferGraphics.drawLine(x, y, x + length - 1, y);
    }

    void drawVLine(int color, int x, int y, int length, int unused) {
        bufferGraphics.setColor(color);
        bufferGraphics.drawLine(x, y, x, y + length - 1);
    }

    /** A black rectangle at alpha (0..256). */
    void fillAlphaRect(int x, int y, int w, int h, int alpha) {
        int[] rgb = new int[w * h];
        // Only the alpha byte is set, so the colour is black. An alpha of 256 is clamped to 255,
        // because 256 << 24 would overflow the alpha byte.
        int argb = Math.min(255, alpha) << 24;
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = argb;
        }
        drawPixels(rgb, w, h, x, y);
    }

    void setBgColor(int rgb) {
        // The clip is reset first so that the fill covers the whole screen, even after a clipRect.
        resetClip();
        bufferGraphics.setColor(rgb);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** Draws the |-separated lines of text, lineHeight apart. */
    void drawLines(String text, int x, int y, int lineHeight, int color, int align) {
        int i = 0;
        while (i < text.length()) {
            // Each drawText call draws one line starting at index i and returns how many
            // characters it used, which moves i on to the next line.
            i += TextRenderer.drawText(text, i, 0, x, y, color, align);
            y += lineHeight;
        }
    }

    void drawString(String s, int x, int y, int anchor) {
        TextDrawer.getInstance().drawString(bufferGraphics, s, x, y, anchor);
    }

    void setTextStyle(int color) {
        bufferGraphics.setColor(color);
    }

    void clipRect(int x, int y, int w, int h) {
        bufferGraphics.setClip(x, y, w, h);
    }

    void resetClip() {
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void setColor(int rgb) {
        bufferGraphics.setColor(rgb);
    }

    void setColorRGB(int r, int g, int b) {
        bufferGraphics.setColor(r, g, b);
    }

    void fillRect(int x, int y, int w, int h) {
        bufferGraphics.fillRect(x, y, w, h);
    }

    void setClipRect(int x, int y, int w, int h) {
        bufferGraphics.setClip(x, y, w, h);
    }

    /** clip holds x1, y1, x2, y2. */
    void setClipArray(int[] clip) {
        // Converts corners to a width and height. For example, {10, 20, 50, 60} becomes a 40 x 40
        // clip at 10, 20.
        bufferGraphics.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
    }

    /** One opaque ARGB colour, as getRGB gives the pixels of an image. */
    int opaqueColor(int r, int g, int b) {
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    // ---------------------------------------------------------------- sprite sheets

    int pickFrame(Actor sheet, int state, int mode, int[] n) {
        return sheet.pick(state, mode, n);
    }

    /** The frame of the (state, mode) animation to show now; io[0] receives its frame count. */
    int currentFrame(Actor sheet, int state, int mode, int[] io) {
        int first = sheet.pick(state, mode, io);
        // The frame advances every second tick. For example, with first 4, count 3 and
        // frameCounter 10: (10 >> 1) % 3 = 2, which shows frame 6.
        return first + (GameState2.frameCounter >> 1) % io[0];
    }

    /** Draws a frame with the middle of its bottom edge at x, y. */
    void drawFrame(int x, int y, Actor sheet, int frame, byte flip, byte unused) {
        // A 24 x 32 frame at 100, 200 has its top-left corner at 88, 168.
        drawImageFrame(x - sheet.frameWidth / 2, y - sheet.frameHeight, sheet, frame, flip, (byte) 0);
    }

    /** Draws a frame with its top-left corner at x, y; frames the sheet lacks draw nothing. */
    void drawImageFrame(int x, int y, Actor sheet, int frame, byte flipX, byte flipY) {
        // A sheet with no image has frameTotal 0, so every frame is rejected here before the image
        // is used.
        if (frame < 0 || frame >= sheet.frameTotal()) {
            return;
        }
        int cols = sheet.image.getWidth() / sheet.frameWidth;
        // Frames are numbered row by row: with 3 columns, frame 7 is at column 1, row 2. flipX
        // takes priority over flipY, so a frame cannot be mirrored both ways in one call.
        drawRegionEx(sheet.image, x, y, frame % cols * sheet.frameWidth, frame / cols * sheet.frameHeight,
                sheet.frameWidth, sheet.frameHeight, -1, flipX != 0 ? (byte) 1 : (flipY != 0 ? (byte) 2 : (byte) 0));
    }

    /**
     * Loads sheet id: the image /sheet/id.png and its line in /sheets.txt, "id frameWidth
     * frameHeight" then four numbers an animation (state mode first count).
     */
    void loadSheet(Actor sheet, int id) {
        sheet.id = id;
        sheet.image = readImage("/sheet/" + id + ".png");
        if (sheetSpecs == null) {
            sheetSpecs = new String(readBytes("/sheets.txt"));
        }
        int start = 0;
        while (start < sheetSpecs.length()) {
            int end = sheetSpecs.indexOf('\n', start);
            if (end < 0) {
                end = sheetSpecs.length();
            }
            int[] v = numbers(sheetSpecs.substring(start, end));
            // The first line that starts with this id wins; lines with fewer than three numbers,
            // and '#' lines, never match.
            if (v.length >= 3 && v[0] == id) {
                sheet.frameWidth = v[1];
                sheet.frameHeight = v[2];
                sheet.anims = new int[v.length - 3];
                System.arraycopy(v, 3, sheet.anims, 0, sheet.anims.length);
                return;
            }
            start = end + 1;
        }
        // No line described this id, so the image is dropped; frameTotal then returns 0 and
        // drawImageFrame draws nothing for the sheet.
        sheet.image = null;
    }

    private static int[] numbers(String line) {
        if (line.startsWith("#")) {
            return new int[0];
        }
        // A line cannot hold more numbers than it has characters, so this array is always large
        // enough.
        int[] v = new int[line.length()];
        int n = 0;
        int i = 0;
        while (i < line.length()) {
            // Any character at or below space separates numbers, so tabs and a trailing carriage
            // return are skipped.
            while (i < line.length() && line.charAt(i) <= ' ') {
                i++;
            }
            int j = i;
            while (j < line.length() && line.charAt(j) > ' ') {
                j++;
            }
            if (j > i) {
                v[n++] = Integer.parseInt(line.substring(i, j));
            }
            i = j;
        }
        int[] r = new int[n];
        System.arraycopy(v, 0, r, 0, n);
        return r;
    }

    /** Registers a sheet under its id for loadRegistered. */
    void registerSheet(int id, Actor sheet) {
        registered.put(new Integer(id), sheet);
    }

    /** Loads the registered sheets of the first n ids; -1 is an empty slot. */
    void loadRegistered(int[] ids, int n) {
        for (int i = 0; i < n; i++) {
            Actor sheet = (Actor) registered.get(new Integer(ids[i]));
            // A slot of -1, or an id that was never registered, is passed over.
            if (ids[i] != -1 && sheet != null) {
                loadSheet(sheet, ids[i]);
            }
        }
    }

    void releaseSheet(Actor sheet) {
        // Keeps the sheet's frame sizes and animations; only loadSheet gives it an image again.
        sheet.image = null;
    }

    /** Forgets the registered sheets; -1 means all of them. */
    void forgetSheets(int id) {
        if (id == -1) {
            registered.clear();
        } else {
            registered.remove(new Integer(id));
        }
    }

    // ---------------------------------------------------------------- resources

    private static Image[] group(int g) {
        switch (g) {
            case 0: return GameState2.mapImages;
            case 1: return GameState2.uiImages;
            case 2: return GameState2.gameImages;
            case 3: return GameState2.titleImages;
            case 4: return GameState2.talkImages;
            case 5: return GameState2.introImages;
            case 6: return GameState2.objectImages;
            // Any group number other than 0 to 6 selects the ending images.
            default: return GameState2.endingImages;
        }
    }

    /** Loads image i of group g, /name/i.png, for each true entry of which. */
    void loadGroup(int g, boolean[] which) {
        Image[] images = group(g);
        // Stops at the shorter of the two arrays. Entries marked false keep whatever image they
        // already hold, and a failed load stores null.
        for (int i = 0; i < images.length && i < which.length; i++) {
            if (which[i]) {
                images[i] = readImage("/" + GameState2.imageGroupNames[g] + "/" + i + ".png");
            }
        }
    }

    void releaseGroup(int g) {
        Image[] images = group(g);
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    Image readImage(String name) {
        try {
            // A missing leading slash is added, so the name is always an absolute resource path.
            return Image.createImage(name.startsWith("/") ? name : "/" + name);
        } catch (Exception e) {
            return null;
        }
    }

    byte[] readBytes(String path) {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads until read reports no more bytes, so the whole resource ends up in one array.
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- sound and save

    /** Plays a tune at the saved music volume; volume 0 plays nothing. */
    void playMusic(String file, int unused, boolean loop, int unused2) {
        // Any tune already playing is closed first, so at most one player exists at a time.
        setMusicOn(false);
        if (GameState2.saveData.musicVolume <= 0) {
            return;
        }
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/" + file), "audio/midi");
            music.realize();
            // A loop count of -1 repeats the tune until the player is closed.
            music.setLoopCount(loop ? -1 : 1);
            VolumeControl vc = (VolumeControl) music.getControl("VolumeControl");
            if (vc != null) {
                // The saved volume is scaled by 20, so a setting of 5 gives 100, the top level of
                // VolumeControl.
                vc.setLevel(GameState2.saveData.musicVolume * 20);
            }
            music.start();
        } catch (Throwable e) {
            // Any failure leaves the game silent rather than stopping it.
            music = null;
        }
    }

    void setMusicOn(boolean on) {
        // Only switching off has an effect: it closes and forgets the current player, while true
        // changes nothing.
        if (!on && music != null) {
            try {
                music.close();
            } catch (Throwable e) {
            }
            music = null;
        }
    }

    /** Stores saveData, with the discs, vaccines and masks held, after every change of it. */
    void writeSave() {
        // The counts are stored as bytes, so values above 127 wrap around.
        GameState2.saveData.inventory[0] = (byte) GameState2.discCount;
        GameState2.saveData.inventory[1] = (byte) GameState2.vaccineCount;
        GameState2.saveData.inventory[2] = (byte) GameState2.maskCount;
        try {
            RecordStore rs = RecordStore.openRecordStore(GameState2.SAVE_FILE_NAME, true);
            byte[] data = GameState2.saveData.toBytes();
            // Record ids start at 1, so the first save adds record 1 and every later save
            // overwrites it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only printed, and the game goes on with its state in memory.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A random number from min to max, both included. */
    int random(int min, int max) {
        // Both ends are included: random(0, 10) calls nextInt(11), which gives 0 to 10.
        return min + rnd.nextInt(max - min + 1);
    }

    long distance(long dx, long dy) {
        // The square root is cut down to a whole number: a gap of 3, 4 gives 5, and 1, 1 gives 1.
        return (long) Math.sqrt(dx * dx + dy * dy);
    }

    boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int u1, int u2) {
        // The comparisons are strict, so rectangles that only touch at an edge do not count as
        // overlapping.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    boolean pointInside(int x, int y, int w, int h, int px, int py) {
        // Half-open bounds: a point on the right or bottom edge lies outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    static String padNumber(int value, int width) {
        String s = String.valueOf(value);
        while (s.length() < width) {
            // Zeros are added on the left until the width is reached: 42 at width 6 becomes
            // "000042". Longer numbers are left unchanged.
            s = "0" + s;
        }
        return s;
    }
}
