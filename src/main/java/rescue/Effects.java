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
        objWidths[35] = 40;
        objHeights[35] = 60;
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
        javax.microedition.lcdui.Image img = (g == 4 ? talkImages : introImages)[talkRecords[talkIndex * 3 + 1]];
        int y = BaseCanvas.screenHeight - 90;
        if (img != null) {
            int x = talkRecords[talkIndex * 3 + 2] == 0 ? 8 : BaseCanvas.screenWidth - 8 - img.getWidth();
            game.drawImage(img, x, y - img.getHeight());
        }
        game.setColor(COLOR_WHITE);
        game.fillRect(4, y, BaseCanvas.screenWidth - 8, 80);
        game.drawLines(talkLines[talkIndex], 12, y + 8, 16, 0, 0);
    }

    /** FIRE or 5 shows the next line, # ends the talk; true once the talk is over. */
    static boolean handleKey(int key) {
        if (key == KEY_POUND) {
            talkIndex = talkCount;
        } else if (key == KEY_FIRE || key == KEY_5) {
            talkIndex++;
        }
        return talkIndex >= talkCount;
    }

    // ------------------------------------------------------------------ play

    static final int HEALTH = 5;
    static final int GRAVITY = 800;
    static final int JUMP = 9000;
    /** Keys held: 1 left, 2 right. */
    private static int held;
    private static int jumpDir;
    private static int strikeKind;
    private static int strikeTimer;
    private static int hurtTimer;
    private static int superTimer;
    /** 4 or 6 pressed again soon after the last press: the walk is fast until released. */
    private static boolean fast;
    private static int tapDir;
    private static int tapFrame;
    /** * switches 5 to the vaccine attack; the vaccine in flight, for shotRange more frames. */
    private static boolean vaccineMode;
    private static int shotX;
    private static int shotY;
    private static int shotDir;
    private static int shotRange;
    /** The costume worn (0 puts it on and off), -1 none. */
    private static int costume = -1;
    // things to pick up: item (0 disc, 1 coin, 2 life, 3 cola, 4 burger, 5 superman, 6 red gem,
    // 100 + n costume n), position, and 0 for a free slot
    static int[] pickItem = new int[32];
    static int[] pickX = new int[32];
    static int[] pickY = new int[32];
    static int[] pickLive = new int[32];
    private static int[] dustX = new int[16];
    private static int[] dustY = new int[16];
    private static int[] dustLife = new int[16];

    /**
     * Leaves the screen shown, then loads stage stage, /stage/stage.dat: chunks (ChunkHeader)
     * MAPS (columns, rows, a byte a tile), OBJS (count, then type, x, y), ENMY (count, then a
     * record an enemy) and PLYR (the start x, y), and starts its play. Coming from another
     * screen starts a new run of three lives.
     */
    static void startStage(int stage, int slot) {
        if (stateCode != 5) {
            lives = 3;
            score = 0;
            Game.changeState(5);
        }
        stageIndex = stage;
        byte[] data = game.readBytes("/stage/" + stage + ".dat");
        ChunkHeader h = chunkHeaders[0];
        objectCount = 0;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite();
        }
        for (int i = 0; i < shots.length; i++) {
            shots[i] = new Text();
        }
        for (int i = 0; i < pickLive.length; i++) {
            pickLive[i] = 0;
        }
        int off = 0;
        try {
            while (off < data.length) {
                int body = h.readHeader(data, off);
                java.io.DataInputStream in = new java.io.DataInputStream(
                        new java.io.ByteArrayInputStream(data, body, h.length));
                if (h.magic.equals("MAPS")) {
                    mapCols = in.readShort();
                    mapRows = in.readShort();
                    tileData = new byte[mapCols * mapRows];
                    in.readFully(tileData);
                    mapWidth = mapCols * 20;
                    mapHeight = mapRows * 20;
                } else if (h.magic.equals("OBJS")) {
                    objectCount = in.readShort();
                    for (int i = 0; i < objectCount; i++) {
                        objects[i].type = in.readShort();
                        objects[i].x = in.readShort();
                        objects[i].y = in.readShort();
                        objects[i].active = objects[i].type == 35 ? 0 : 1;
                        objects[i].visible = 1;
                    }
                } else if (h.magic.equals("ENMY")) {
                    int n = in.readShort();
                    for (int i = 0; i < n; i++) {
                        Sprite e = sprites[i];
                        e.type = in.readByte();
                        e.homeX = in.readShort();
                        e.homeY = in.readShort();
                        e.speed = in.readByte();
                        e.halfWidth = in.readByte();
                        e.height = in.readByte();
                        e.damage = in.readByte();
                        e.dropItem = in.readByte();
                        e.maxVy = in.readByte();
                        e.range = in.readShort();
                        e.leash = in.readShort();
                        e.stayOnLedge = in.readByte();
                        e.health = in.readByte();
                        e.frameCount = 1;
                    }
                } else if (h.magic.equals("PLYR")) {
                    playerBody.x = fromTile(in.readShort());
                    playerBody.y = fromTile(in.readShort());
                }
                off = body + h.length;
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        boolean[] tilesUsed = new boolean[124];
        for (int i = 0; i < tileData.length; i++) {
            tilesUsed[tileData[i] & 0x7f] = true;
        }
        game.loadGroup(0, tilesUsed);
        playerBody.dir = 1;
        playerBody.lastY = playerBody.y;
        playerBody.jumpVelocity = 0;
        playerBody.jumpState = 0;
        playerBody.frozen = 0;
        playerHealth = HEALTH;
        held = 0;
        fast = false;
        strikeTimer = 0;
        shotRange = 0;
        hurtTimer = 0;
        superTimer = 0;
        follow();
    }

    /**
     * The art every stage shares, loaded as play is entered: the object images (group 6) and the
     * sheets, the player 1, enemies 10 + type, bosses 40 +, effects 60 +, items 95 +.
     */
    static void loadSheets() {
        boolean[] all = new boolean[32];
        ArrayUtil.fill(all, true);
        game.loadGroup(6, all);
        game.loadSheet(player, 1);
        for (int i = 0; i < enemySheets.length; i++) {
            game.loadSheet(enemySheets[i], 10 + i);
        }
        for (int i = 0; i < bossSheets.length; i++) {
            game.loadSheet(bossSheets[i], 40 + i);
        }
        for (int i = 0; i < effectSheets.length; i++) {
            game.loadSheet(effectSheets[i], 60 + i);
        }
        for (int i = 0; i < itemSheets.length; i++) {
            game.loadSheet(itemSheets[i], 95 + i);
        }
    }

    /** One frame of play, then its picture; nothing moves while a question or message is up. */
    static void update() {
        if (nextScreen == 0 && popupState == 0) {
            movePlayer();
            SpriteAi.updateEnemies();
            SpriteAi.updateBosses();
            SpriteAi.updateSpriteFrames();
            SpriteAi.updateBossFrames();
            checkPlayer();
        }
        if (stateCode == 5) {
            drawPlay();
        }
    }

    static void keyPressed(int key) {
        switch (key) {
            case KEY_4:
            case KEY_LEFT:
                walk(-1, 1);
                break;
            case KEY_6:
            case KEY_RIGHT:
                walk(1, 2);
                break;
            case KEY_1:
                jump(-1);
                break;
            case KEY_2:
            case KEY_UP:
                jump(0);
                break;
            case KEY_3:
                jump(1);
                break;
            case KEY_5:
            case KEY_FIRE:
                if (atDoor()) {
                    stageClear();
                } else if (vaccineMode && vaccineCount > 0) {
                    throwVaccine();
                } else {
                    strike();
                }
                break;
            case KEY_STAR:
                vaccineMode = !vaccineMode;
                break;
            case KEY_0:
                wearCostume();
                break;
            case KEY_SOFT_RIGHT:
                held = 0;
                gameMode = 3;
                pendingMode = 102;
                stateCode = 3;
                break;
            default:
                break;
        }
    }

    static void keyReleased(int key) {
        if (key == KEY_4 || key == KEY_LEFT) {
            held &= ~1;
            fast = false;
        } else if (key == KEY_6 || key == KEY_RIGHT) {
            held &= ~2;
            fast = false;
        }
    }

    private static void walk(int dir, int bit) {
        held |= bit;
        playerBody.dir = (byte) dir;
        fast = tapDir == dir && Game.frames - tapFrame < 6;
        tapDir = dir;
        tapFrame = Game.frames;
    }

    /** A vaccine flies ahead of the player, one at a time; the count left is saved. */
    private static void throwVaccine() {
        if (shotRange > 0) {
            return;
        }
        vaccineCount--;
        shotDir = playerBody.dir;
        shotX = toTile(playerBody.x) + shotDir * 12;
        shotY = toTile(playerBody.y) - 14;
        shotRange = 20;
        game.writeSave();
    }

    /** 0 takes the costume off, or puts on the one equipped in the grid for one of its uses. */
    private static void wearCostume() {
        int c = saveData.selected;
        if (costume >= 0) {
            costume = -1;
        } else if (c >= 0 && saveData.counts[c] != 0) {
            costume = c;
            if (saveData.counts[c] > 0) {
                saveData.counts[c]--;
            }
            game.writeSave();
        }
    }

    /** A jump from the ground, or the second jump in the air. */
    private static void jump(int dir) {
        if (playerBody.jumpState >= 2 && playerBody.jumpState != 5) {
            return;
        }
        playerBody.jumpState = playerBody.jumpState == 0 ? 1 : 2;
        playerBody.jumpVelocity = JUMP;
        jumpDir = dir;
        if (dir != 0) {
            playerBody.dir = (byte) dir;
        }
        strikeKind = 0;
    }

    /** 5: a head strike on the ground, an upward one in a jump, a downward one after that. */
    private static void strike() {
        if (strikeTimer > 0 && strikeKind != 1) {
            return;
        }
        if (playerBody.jumpState == 0) {
            strikeKind = 0;
        } else if (strikeKind == 1 && strikeTimer > 0 || strikeKind == 2) {
            strikeKind = 2;
            playerBody.jumpVelocity = -12000;
        } else {
            strikeKind = 1;
        }
        strikeTimer = 8;
    }

    private static boolean solid(int t) {
        return (t > 0 && t <= 40) || (t > 50 && t <= 60);
    }

    private static void movePlayer() {
        int x = toTile(playerBody.x);
        int y = toTile(playerBody.y);
        playerBody.lastY = playerBody.y;
        int vx;
        if (hurtTimer > 20) {
            vx = playerBody.dir * 4;
        } else if (playerBody.jumpState != 0 && jumpDir != 0) {
            vx = jumpDir * 3;
        } else {
            int speed = fast ? 6 : 3;
            vx = ((held & 2) != 0 ? speed : 0) - ((held & 1) != 0 ? speed : 0);
        }
        int nx = x + vx;
        int edge = nx + (vx > 0 ? 10 : -10);
        if (vx != 0 && (edge < 0 || edge >= mapWidth || solid(getTileAt(edge, y - 1))
                || solid(getTileAt(edge, y - 27)))) {
            nx = vx > 0 ? edge / 20 * 20 - 11 : edge / 20 * 20 + 30;
        }
        playerBody.jumpVelocity -= GRAVITY;
        if (playerBody.jumpVelocity < -12000) {
            playerBody.jumpVelocity = -12000;
        }
        int ny = toTile(playerBody.y - playerBody.jumpVelocity);
        if (playerBody.jumpVelocity <= 0) {
            int row = ny / 20;
            int t1 = getTileAt(nx - 9, ny);
            int t2 = getTileAt(nx + 9, ny);
            boolean floor = solid(t1) || solid(t2) || ((t1 > 40 && t1 <= 50 || t2 > 40 && t2 <= 50) && y <= row * 20);
            if (floor && ny >= 0) {
                ny = row * 20;
                playerBody.y = fromTile(ny);
                playerBody.jumpVelocity = 0;
                playerBody.jumpState = 0;
                jumpDir = 0;
                if (strikeKind == 2) {
                    strikeTimer = 0;
                }
            } else {
                playerBody.y -= playerBody.jumpVelocity;
                if (playerBody.jumpState == 0) {
                    playerBody.jumpState = 1;
                }
            }
        } else if (solid(getTileAt(nx - 9, ny - 28)) || solid(getTileAt(nx + 9, ny - 28))) {
            playerBody.jumpVelocity = 0;
        } else {
            playerBody.y -= playerBody.jumpVelocity;
        }
        playerBody.x = fromTile(nx) + (playerBody.x & 1023);
        int feet = getTileAt(nx, toTile(playerBody.y) - 1);
        if (feet >= 62 && feet <= 64) {
            effects.hurtPlayer(1, -playerBody.dir);
        }
        if (strikeTimer > 0) {
            strikeTimer--;
            hitWithStrike();
        }
        if (shotRange > 0) {
            shotRange--;
            shotX += shotDir * 6;
            if (solid(getTileAt(shotX, shotY)) || knockOut(shotX - 4, shotY - 4, 8, 8, true)) {
                shotRange = 0;
            }
        }
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        if (superTimer > 0) {
            superTimer--;
        }
        playerBody.frozen = hurtTimer > 0 || superTimer > 0 ? 1 : 0;
    }

    /** The strike's box reaches the enemies: enterHitStun for types 0-21, tryStun from 22 up. */
    private static void hitWithStrike() {
        int x = toTile(playerBody.x);
        int y = toTile(playerBody.y);
        int bx;
        int by;
        if (strikeKind == 0) {
            bx = x + playerBody.dir * 20 - 10;
            by = y - 28;
        } else if (strikeKind == 1) {
            bx = x - 12;
            by = y - 48;
        } else {
            bx = x - 12;
            by = y - 8;
        }
        knockOut(bx, by, 24, 28, false);
    }

    /** Knocks out the enemies in the box; with one only the first, and true when there was one. */
    private static boolean knockOut(int bx, int by, int w, int h, boolean one) {
        for (int i = 0; i < sprites.length; i++) {
            Sprite e = sprites[i];
            if (e.type < 0 || e.state < 3 || e.state >= 24) {
                continue;
            }
            if (game.rectsOverlap(bx, by, w, h, e.posX - e.halfWidth, e.posY - e.height,
                    e.halfWidth * 2, e.height, 0, 0)) {
                if (e.type < 22) {
                    SpriteAi.enterHitStun(i, 1);
                } else {
                    SpriteAi.tryStun(i, 1);
                }
                if (one) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pick-ups, a fall off the map, and what a health of 0 costs. */
    private static void checkPlayer() {
        int x = toTile(playerBody.x);
        int y = toTile(playerBody.y);
        for (int i = 0; i < pickLive.length; i++) {
            if (pickLive[i] != 0 && Math.abs(pickX[i] - x) < 18 && Math.abs(pickY[i] - 8 - (y - 14)) < 22) {
                pickLive[i] = 0;
                pickUp(pickItem[i]);
            }
        }
        for (int i = 0; i < dustLife.length; i++) {
            if (dustLife[i] > 0) {
                dustLife[i]--;
                dustY[i]--;
            }
        }
        if (y > mapHeight + 40) {
            playerHealth = 0;
        }
        if (playerHealth <= 0) {
            lives--;
            if (lives > 0) {
                startStage(stageIndex, saveData.slot);
            } else {
                stateCode = 3;
                pendingMode = 100;
            }
        }
    }

    /** Whether the player stands at the open door, where 5 goes through it. */
    private static boolean atDoor() {
        int x = toTile(playerBody.x);
        int y = toTile(playerBody.y);
        for (int i = 0; i < objectCount; i++) {
            if (objects[i].type == 35 && objects[i].active != 0
                    && game.pointInside(objects[i].x, objects[i].y, objWidths[35], objHeights[35], x, y - 10)) {
                return true;
            }
        }
        return false;
    }

    /** After the last stage the ending; before it Game asks whether to save. */
    static void stageClear() {
        if (stageIndex >= 8) {
            Game.changeState(6);
        } else {
            nextScreen = 3;
            triggerKeys = 3;
            enterDelay = 0;
        }
    }

    /** What an item does, as itemTexts say. */
    static void pickUp(int item) {
        switch (item) {
            case 0:
                discCount = Math.min(127, discCount + 1);
                break;
            case 1:
                saveData.gold += 10;
                break;
            case 2:
                lives++;
                break;
            case 3:
                playerHealth = Math.min(HEALTH, playerHealth + 1);
                break;
            case 4:
                playerHealth = Math.min(HEALTH, playerHealth + 3);
                break;
            case 5:
                superTimer = 300;
                break;
            case 6:
                score += 100;
                break;
            default:
                if (saveData.counts[item - 100] >= 0) {
                    saveData.counts[item - 100] = (byte) Math.min(127, saveData.counts[item - 100] + 10);
                }
                break;
        }
    }

    /** The view follows the player and stays on the map. */
    private static void follow() {
        cameraX = Math.max(Math.min(0, BaseCanvas.screenWidth / 2 - toTile(playerBody.x)),
                BaseCanvas.screenWidth - mapWidth);
        cameraY = Math.max(Math.min(0, BaseCanvas.screenHeight / 2 - toTile(playerBody.y)),
                BaseCanvas.screenHeight - mapHeight);
    }

    private static void drawPlay() {
        follow();
        game.setBgColor(0x6080c0);
        for (int row = Math.max(0, -cameraY / 20); row < mapRows && row * 20 + cameraY < BaseCanvas.screenHeight; row++) {
            for (int col = Math.max(0, -cameraX / 20); col < mapCols && col * 20 + cameraX < BaseCanvas.screenWidth; col++) {
                int t = tileData[row * mapCols + col] & 0x7f;
                if (t > 0) {
                    game.drawImage(mapImages[t], col * 20 + cameraX, row * 20 + cameraY);
                }
            }
        }
        for (int i = 0; i < objectCount; i++) {
            if (objects[i].active != 0 && objects[i].visible != 0) {
                game.drawImage(objectImages[objects[i].type % 32], objects[i].x + cameraX, objects[i].y + cameraY);
            }
        }
        for (int i = 0; i < pickLive.length; i++) {
            if (pickLive[i] != 0) {
                int item = pickItem[i];
                Actor sheet = item >= 100 ? itemSheets[8] : itemSheets[item == 6 ? 11 : item];
                game.drawFrame(pickX[i] + cameraX, pickY[i] + cameraY, sheet, item >= 100 ? item - 100 : 0, (byte) 0, (byte) 0);
            }
        }
        SpriteAi.drawSprites();
        if (hurtTimer == 0 || (hurtTimer & 2) == 0) {
            int[] n = new int[1];
            int anim = playerBody.jumpState != 0 ? 2 : (held != 0 ? 1 : 0);
            int frame = game.currentFrame(player, strikeTimer > 0 ? 3 : anim, strikeKind, n);
            game.drawFrame(toTile(playerBody.x) + cameraX, toTile(playerBody.y) + cameraY, costume >= 0 ? itemSheets[8] : player,
                    costume >= 0 ? costume : frame, playerBody.dir > 0 ? (byte) 1 : (byte) 0, (byte) 0);
        }
        game.setColor(0xc0c0c0);
        if (shotRange > 0) {
            game.fillRect(shotX - 3 + cameraX, shotY - 2 + cameraY, 6, 4);
        }
        for (int i = 0; i < dustLife.length; i++) {
            if (dustLife[i] > 0) {
                game.fillRect(dustX[i] + cameraX, dustY[i] + cameraY, 3, 3);
            }
        }
        game.setColor(0);
        game.fillRect(0, 0, BaseCanvas.screenWidth, 18);
        font.drawText("HP " + playerHealth + "  x" + lives + "  " + BaseCanvas.padNumber(score, 6)
                + (vaccineMode && vaccineCount > 0 ? "  疫苗 " : "  头顶 ") + vaccineCount, 0, -1, 4, 2, COLOR_WHITE, 0);
    }

    /** The player is hurt by damage and knocked toward dir, unless hurt a moment ago. */
    void hurtPlayer(int damage, int dir) {
        if (playerBody.frozen != 0 || playerHealth <= 0) {
            return;
        }
        playerHealth -= damage;
        playerBody.dir = (byte) dir;
        hurtTimer = 30;
        playerBody.frozen = 1;
    }

    /** n puffs of dust along the ground in view. */
    void spawnDust(int n) {
        for (int i = 0; i < dustLife.length && n > 0; i++) {
            if (dustLife[i] == 0) {
                dustX[i] = -cameraX + game.random(0, BaseCanvas.screenWidth);
                dustY[i] = -cameraY + BaseCanvas.screenHeight - 50 + game.random(0, 10);
                dustLife[i] = 10;
                n--;
            }
        }
    }

    /**
     * What a dying enemy leaves: 107 its drop item param, 1 a coin and 2 a life from a boss, 8
     * costume param.
     */
    void dropPickup(int kind, int x, int y, int param) {
        int item = kind == 107 ? param : (kind == 8 ? 100 + param : kind);
        for (int i = 0; i < pickLive.length; i++) {
            if (pickLive[i] == 0) {
                pickLive[i] = 1;
                pickItem[i] = item;
                pickX[i] = Math.max(10, Math.min(mapWidth - 10, x));
                pickY[i] = Math.min(y, mapHeight - 20);
                return;
            }
        }
    }

    /** The tile at a column and row; columns off the map are wall, rows off it empty. */
    int getTile(int col, int row) {
        if (col < 0 || col >= mapCols) {
            return 1;
        }
        if (row < 0 || row >= mapRows) {
            return 0;
        }
        return tileData[row * mapCols + col] & 0x7f;
    }

    private static int getTileAt(int x, int y) {
        return effects.getTile(x < 0 ? -1 : x / 20, y < 0 ? -1 : y / 20);
    }
}
