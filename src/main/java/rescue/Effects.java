package rescue;

import util.ArrayUtil;

/**
 * The talk scenes of the cutscenes and the play of a stage.
 */
class Effects extends GameState2 {
    /** Size of a map object by type. */
    static int[] objWidths = new int[48];
    static int[] objHeights = new int[48];

    // talk scene: per line the image group, the image and the side (0 left, 1 right)
    private static int talkCount;
    private static int talkIndex;
    private static int[] talkRecords = new int[0];
    private static String[] talkLines = new String[0];

    static void init() {
    }

    // ------------------------------------------------------------------ talk scenes

    /**
     * Loads talk script id: its entry in /script.idx (id, entry length, line count, then 6 bytes a
     * line: image group, image, side) and its lines, one a line, from /script/id.txt.
     */
    static void loadScript(int id) {
        byte[] data = game.readBytes("/script.idx");
        int offset = 0;
        while (offset < data.length && ArrayUtil.readValue(data, offset) != id) {
            offset += ArrayUtil.readValue(data, offset + 2);
        }
        talkCount = ArrayUtil.readValue(data, offset + 4);
        talkRecords = new int[talkCount * 3];
        for (int i = 0; i < talkRecords.length; i++) {
            talkRecords[i] = ArrayUtil.readValue(data, offset + 6 + i * 2);
        }
        talkLines = new String[talkCount];
        String text;
        try {
            text = new String(game.readBytes("/script/" + id + ".txt"), "UTF-8");
        } catch (Exception e) {
            text = "";
        }
        int start = 0;
        for (int i = 0; i < talkCount; i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            talkLines[i] = text.substring(Math.min(start, end), end);
            start = end + 1;
        }
        talkIndex = 0;
    }

    /** Loads the images of group g that the lines of the script show. */
    static void bindGroup(int g) {
        boolean[] which = new boolean[32];
        for (int i = 0; i < talkCount; i++) {
            if (talkRecords[i * 3] == g) {
                which[talkRecords[i * 3 + 1]] = true;
            }
        }
        game.loadGroup(g, which);
    }

    /** The speaker of the current line at its side, the line in a box under it. */
    static void draw() {
        game.setBgColor(0);
        if (talkIndex >= talkCount) {
            return;
        }
        int g = talkRecords[talkIndex * 3];
        javax.microedition.lcdui.Image img = (g == 4 ? hudImages : backImages)[talkRecords[talkIndex * 3 + 1]];
        int y = BaseCanvas.screenHeight - 90;
        if (img != null) {
            int x = talkRecords[talkIndex * 3 + 2] == 0 ? 8 : BaseCanvas.screenWidth - 8 - img.getWidth();
            game.drawImage(img, x, y - img.getHeight());
        }
        game.setColor(16777215);
        game.fillRect(4, y, BaseCanvas.screenWidth - 8, 80);
        game.drawCenteredText(talkLines[talkIndex], 12, y + 8, 16, 0, 0);
    }

    /** FIRE or 5 shows the next line, # ends the talk; true once the talk is over. */
    static boolean handleKey(int key) {
        if (key == 4096) {
            talkIndex = talkCount;
        } else if (key == 524288 || key == 64) {
            talkIndex++;
        }
        return talkIndex >= talkCount;
    }

    // ------------------------------------------------------------------ play

    /** Leaves the screen shown, then loads stage stage and starts its play. */
    static void startStage(int stage, int slot) {
        Game.changeState(5);
        stageIndex = stage;
    }

    static void update() {
    }

    static void keyPressed(int key) {
    }

    static void keyReleased(int key) {
    }

    void spawnEffect(int damage, int dir) {
    }

    void spawnDust(int n) {
    }

    void spawnFx(int kind, int x, int y, int param) {
    }

    int getTile(int col, int row) {
        return 0;
    }
}
