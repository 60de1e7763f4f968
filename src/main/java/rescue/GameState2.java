/*
 * Static fields hold the game's shared state, which screens and subsystems read and write
 * directly: code constants, input key bits, menu, shop and popup cursors, stage and map counters,
 * save buffers, image tables and pooled entity arrays. init stores the MainCanvas and then fills
 * chunkHeaders and each pool array with fresh instances, so it must run before any code uses a
 * pooled element. Until then those arrays have their full length but every slot is null;
 * scriptLines is filled at class load instead. The helper methods convert between fine and tile
 * units, wrap charset conversion and int parsing so that a failure gives null, "" or 0 after
 * printing a stack trace, and fill placeholders in message templates.
 */
package rescue;

import javax.microedition.lcdui.Image;

// Main-game singletons, arrays, save data, and bootstrapping.
class GameState2 {

    /**
     * Only init sets this, so it is null until init runs, and any use of the canvas through it
     * before then throws a NullPointerException.
     */
    public static MainCanvas game;
    /**
     * The key bits that BaseCanvas.keyBit gives: digit n is 1 << (n + 1). Each is a single bit,
     * so keys combine with | and are tested with &.
     */
    protected static final int KEY_FIRE = 1 << 19;
    /**
     * Soft keys and directions sit on bits 13 and 15 to 21, above the digit, star and pound bits 1
     * to 12, and no constant here uses bit 14. A combined state such as KEY_UP | KEY_FIRE is 32768
     * + 524288 = 557056, and (state & KEY_UP) != 0 tests one key within it.
     */
    protected static final int KEY_SOFT_RIGHT = 1 << 13;
    protected static final int KEY_UP = 1 << 15;
    protected static final int KEY_DOWN = 1 << 16;
    protected static final int KEY_LEFT = 1 << 17;
    protected static final int KEY_RIGHT = 1 << 18;
    protected static final int KEY_SOFT_LEFT = 1 << 20;
    /**
     * Bit 21, value 2097152, is the highest bit defined in this list, one place above
     * KEY_SOFT_LEFT.
     */
    protected static final int FLAG_2097152 = 1 << 21;
    /**
     * Digits take bits 1 to 10, so KEY_0 is 2 and KEY_9 is 1024, and digit 5 gives 1 << 6 = 64. No
     * key constant here uses bit 0, so FLAG_NONE (0) is the state with no key bit set.
     */
    protected static final int KEY_0 = 1 << 1;
    protected static final int KEY_1 = 1 << 2;
    protected static final int KEY_2 = 1 << 3;
    protected static final int KEY_3 = 1 << 4;
    protected static final int KEY_4 = 1 << 5;
    protected static final int KEY_5 = 1 << 6;
    protected static final int KEY_6 = 1 << 7;
    protected static final int KEY_7 = 1 << 8;
    protected static final int KEY_8 = 1 << 9;
    protected static final int KEY_9 = 1 << 10;
    protected static final int KEY_STAR = 1 << 11;
    protected static final int KEY_POUND = 1 << 12;
    protected static final int FLAG_NONE = 0;
    /**
     * MODE_A, MODE_B and MODE_C are all 0, so a test against any one of them also matches the
     * other two, and they cannot appear together as case labels in one switch; only MODE_ON
     * differs.
     */
    public static final int MODE_ON = 1;
    public static final int MODE_A = 0;
    public static final int MODE_B = 0;
    public static final int MODE_C = 0;
    public static final String PLATFORM_CODE = "SKT";
    public static final int CHANNEL_A = 2;
    public static final int CHANNEL_B = 1;
    public static final int CHANNEL_C = 1;
    public static final int CHANNEL_D = 1;
    public static final int OPT_A = 0;
    public static final int OPT_B = 0;
    public static final int OPT_C = 0;
    public static final int OPT_D = 0;
    public static final int OPT_E = 0;
    public static final String VERSION_CODE = "010407CF";
    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    public static final int SLOT_11 = 11;
    public static final int SLOT_12 = 12;
    public static final int SLOT_13 = 13;
    public static final int SLOT_14 = 14;
    public static final int SLOT_15 = 15;
    public static final int SLOT_16 = 16;
    public static final int SLOT_17 = 17;
    public static final int SLOT_18 = 18;
    public static final int SLOT_19 = 19;
    public static final int SLOT_20 = 20;
    public static final int SLOT_21 = 21;
    public static final int SLOT_22 = 22;
    public static final int SLOT_23 = 23;
    public static final int SLOT_24 = 24;
    public static final int SLOT_25 = 25;
    public static final int SLOT_26 = 26;
    public static final int SLOT_27 = 27;
    public static final int SLOT_28 = 28;
    public static final int SLOT_29 = 29;
    public static final int SLOT_30 = 30;
    /**
     * KIND_ values continue at 31, right after SLOT_30, so no KIND_ constant has the same value as
     * a SLOT_ constant.
     */
    public static final int KIND_31 = 31;
    public static final int KIND_32 = 32;
    public static final int KIND_33 = 33;
    public static final int KIND_34 = 34;
    public static final int KIND_35 = 35;
    public static final int KIND_36 = 36;
    public static final int KIND_37 = 37;
    public static final int KIND_38 = 38;
    public static final int KIND_39 = 39;
    public static final int KIND_40 = 40;
    public static final int KIND_41 = 41;
    public static final int KIND_42 = 42;
    public static final int KIND_43 = 43;
    public static final int KIND_44 = 44;
    public static final int KIND_45 = 45;
    /**
     * Apart from MASK_0, each mask is a single bit from 1 to 128, so all eight fit in one byte and
     * combine without overlap: MASK_1 | MASK_8 is 9, and (9 & MASK_8) != 0 while (9 & MASK_2) ==
     * 0.
     */
    public static final int MASK_0 = 0;
    public static final int MASK_1 = 1;
    public static final int MASK_2 = 2;
    public static final int MASK_4 = 4;
    public static final int MASK_8 = 8;
    public static final int MASK_16 = 16;
    public static final int MASK_32 = 32;
    public static final int MASK_64 = 64;
    public static final int MASK_128 = 128;
    public static final int KEY_115 = 115;
    public static final int KEY_119 = 119;
    public static final int KEY_122 = 122;
    public static final int KEY_123 = 123;
    public static final int KEY_125 = 125;
    public static final int KEY_127 = 127;
    /**
     * Colours are 0xRRGGBB ints, the form MIDP Graphics.setColor(int) accepts. Read that way,
     * COLOR_WORD (0x00FFFF) has full green and blue and no red.
     */
    public static final int COLOR_0 = 0;
    public static final int COLOR_RED = 0xFF0000;
    public static final int COLOR_GREEN = 0x00FF00;
    public static final int COLOR_BLUE = 0x0000FF;
    public static final int COLOR_YELLOW = 0xFFFF00;
    public static final int COLOR_WORD = 0xFFFF;
    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final byte BYTE_0 = 0;
    public static final byte BYTE_1 = 1;
    public static final byte BYTE_2 = 2;
    public static final byte BYTE_3 = 3;
    public static final byte BYTE_A0 = 0;
    public static final byte BYTE_A1 = 1;
    public static final byte BYTE_A2 = 2;
    /**
     * These values equal, in the same order, the eight imageCounts entries (124, 17, 32, 8, 20,
     * 20, 32, 10). They are followed by 640, the length of tileImages and saveSlotFlags, and by
     * 48, the length of the three saveSlot arrays.
     */
    public static final int NUM_124 = 124;
    public static final int NUM_17 = 17;
    public static final int NUM_32 = 32;
    public static final int NUM_8 = 8;
    public static final int NUM_20 = 20;
    public static final int NUM_20B = 20;
    public static final int NUM_32B = 32;
    public static final int NUM_10 = 10;
    public static final int NUM_640 = 640;
    public static final int NUM_48 = 48;
    public static final int NUM_32C = 32;
    /**
     * IDX_0 to IDX_7 cover exactly the indices 0 to 7 that are valid for the eight-entry
     * imageCounts, imageGroupNames and chunkHeaders arrays.
     */
    public static final int IDX_0 = 0;
    public static final int IDX_1 = 1;
    public static final int IDX_2 = 2;
    public static final int IDX_3 = 3;
    public static final int IDX_4 = 4;
    public static final int IDX_5 = 5;
    public static final int IDX_6 = 6;
    public static final int IDX_7 = 7;
    public static final int DO_0 = 0;
    public static final int DO_1 = 1;
    public static final int DO_2 = 2;
    public static final int DO_3 = 3;
    public static final int DO_4 = 4;
    public static final int DO_5 = 5;
    public static final int DO_6 = 6;
    public static final int DO_7 = 7;
    public static final int DO_9 = 9;
    public static final int DO_10 = 10;
    public static final int DO_11 = 11;
    public static final int DO_12 = 12;
    public static final int DO_13 = 13;
    public static final int DO_14 = 14;
    public static final int DO_15 = 15;
    public static final int DO_16 = 16;
    public static final int DO_17 = 17;
    public static final int DO_18 = 18;
    public static final int DO_19 = 19;
    public static final int DO_20 = 20;
    public static final int DO_21 = 21;
    public static final int DO_22 = 22;
    public static final int DO_23 = 23;
    public static final int DO_24 = 24;
    public static final int DO_25 = 25;
    public static final int DO_26 = 26;
    public static final int DO_27 = 27;
    public static final int DO_28 = 28;
    public static final int DO_29 = 29;
    public static final int DO_30 = 30;
    public static final int TILE_0 = 0;
    public static final int TILE_1 = 1;
    public static final int TILE_2 = 2;
    public static final int TILE_3 = 3;
    public static final int TILE_4 = 4;
    public static final int TILE_5 = 5;
    public static final int TILE_6 = 6;
    public static final int TILE_7 = 7;
    public static final int TILE_8 = 8;
    public static final int TILE_9 = 9;
    public static final int TILE_10 = 10;
    public static final int TILE_11 = 11;
    public static final int TILE_12 = 12;
    public static final int TILE_13 = 13;
    public static final int TILE_14 = 14;
    public static final int TILE_15 = 15;
    public static final int TILE_16 = 16;
    public static final int TILE_A0 = 0;
    public static final int TILE_A1 = 1;
    public static final int TILE_A2 = 2;
    public static final int TILE_14B = 14;
    public static final int TILE_15B = 15;
    public static final int TILE_17 = 17;
    public static final int TILE_18 = 18;
    public static final int TILE_19 = 19;
    public static final int GROUP_0 = 0;
    public static final int GROUP_1 = 1;
    public static final int GROUP_2 = 2;
    public static final int GROUP_3 = 3;
    public static final int GROUP_4 = 4;
    public static final int GROUP_5 = 5;
    public static final int LIMIT_A = 0;
    public static final int LIMIT_B = 10;
    public static final int LIMIT_C = 46;
    public static final int LIMIT_D = 56;
    public static final int LIMIT_E = 78;
    public static final int LIMIT_F = 95;

    /**
     * Not final, so unlike the constants around it this flag can be changed while the program
     * runs; it starts false.
     */
    public static boolean debugMode = false;
    /**
     * The value 23 equals the entry count of each of mediaIds, payCodes, itemPrices and itemNames.
     * Any index from 0 to 22 is therefore in range for all four arrays, and one index can select a
     * matching entry in each.
     */
    public static final int MAX_LEVEL = 23;
    public static final String SAVE_FILE_NAME = "rescueelf.sav";
    /**
     * SAVE_COUNT and SAVE_SLOTS are both 3. No expression in this class ties either of them to the
     * 48-entry saveSlot arrays.
     */
    public static final int SAVE_COUNT = 3;
    public static final int SAVE_SLOTS = 3;
    public static int loadedSlot;
    public static int lastSlot;
    /**
     * Twenty-three ids: the first eighteen run from 1288 to 1305 in order, and the last five are
     * 1283 to 1287 in a different order. Lookups go by position, not by value.
     */
    protected static int[] mediaIds = { 1288, 1289, 1290, 1291, 1292, 1293, 1294, 1295, 1296, 1297, 1298, 1299, 1300, 1301, 1302, 1303, 1304, 1305, 1284, 1285, 1283, 1286, 1287 };
    public static int saveBase = 1352;
    /**
     * Strings repeat across indices (index 0 and index 2 hold the same text, for example), so a
     * code found here does not identify a single index.
     */
    protected static String[] payCodes = { "9000503052", "9000503054", "9000503052", "9000503054", "9000503052", "9000503054", "9000503055", "9000503056", "9000503055", "9000503056", "9000503055", "9000503056", "9000503057", "9000503058", "9000503057", "9000503058", "9000503057", "9000503058", "9000503054", "9000503056", "9000503054", "9000503058", "9000503058" };
    /**
     * Starts at 0, which is FLAG_NONE, so it begins with none of the KEY_ bits set.
     */
    public static int lastKey = 0;
    public static String status = "";
    /**
     * Five values that fall as the index rises: index 0 gives 180, index 2 gives 100 and index 4
     * gives 50. Indices outside 0 to 4 throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] difficultyValues = { 180, 130, 100, 80, 50 };
    public static int score;
    public static int pointerX;
    public static int pointerY;
    public static int bonus;
    public static int turn;
    public static int tick;
    public static Rect unusedRect = new Rect();
    /**
     * imageCounts and imageGroupNames line up by index, with eight entries each. Index 0 pairs 124
     * with "maptile" and index 7 pairs 10 with "ending", and the counts add up to 263 images.
     */
    public static final int[] imageCounts = { 124, 17, 32, 8, 20, 20, 32, 10 };
    public static final String[] imageGroupNames = { "maptile", "ui", "game", "title", "talk", "intro", "back", "ending" };
    /**
     * 640 slots, the same length as saveSlotFlags and NUM_640, and far more than any single group
     * count in imageCounts.
     */
    public static Image[] tileImages = new Image[640];
    /**
     * Each named group array has the length that imageCounts gives for the group of the same name:
     * maptile 124, ui 17, game 32, title 8, talk 20, intro 20, ending 10. objectImages has 32
     * slots, the count given for both "game" and "back". Every slot starts null.
     */
    public static Image[] mapImages = new Image[124];
    public static Image[] uiImages = new Image[17];
    public static Image[] gameImages = new Image[32];
    public static Image[] titleImages = new Image[8];
    public static Image[] talkImages = new Image[20];
    public static Image[] introImages = new Image[20];
    public static Image[] endingImages = new Image[10];
    public static Image[] objectImages = new Image[32];
    /**
     * saveSlotData, saveSlotLengths and saveSlotOffsets all have 48 entries, so one index can
     * select a row, a length and an offset. Each row of saveSlotData is a null byte[] until it is
     * assigned.
     */
    public static byte[][] saveSlotData = new byte[48][];
    public static byte[] saveSlotFlags = new byte[640];
    public static int[] saveSlotLengths = new int[48];
    public static int[] saveSlotOffsets = new int[48];
    protected static SaveData saveData = new SaveData();
    protected static int saveIndex = 0;
    protected static String saveText;
    /**
     * With 256 entries, each table has one slot per unsigned byte value. A raw Java byte from -128
     * to -1 must be masked with & 0xFF before it is used as an index, or it throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static byte[] decodeTable = new byte[256];
    protected static byte[] encodeTable = new byte[256];
    protected static byte[] keyBuffer = new byte[12];
    static ChunkHeader[] chunkHeaders = new ChunkHeader[8];
    protected static int gameFlagA;
    protected static int gameFlagB;
    protected static int scrollX;
    protected static int scrollY;
    protected static int cursorX;
    protected static int cursorY;
    protected static int selected;
    /**
     * The one label here is the same string as the last entry of messages, index 35.
     */
    protected static final String[] emptySaveLabels = { "\u65e0\u4fdd\u5b58" };
    /**
     * Thirty-six messages: indices 0 to 10 are distinct, indices 11 to 32 repeat one string (the
     * one that fills defaultLabels), and indices 33 to 35 are distinct again. Several entries
     * contain '|' characters, some doubled; code that splits on '|' gets an empty piece for each
     * '||'.
     */
    protected static final String[] messages = { "\u6ca1\u6709\u4fdd\u5b58\u7684\u5730\u56fe\u4fe1\u606f", "\u4fdd\u5b58\u7684\u6e38\u620f\u4f1a\u6d88\u5931\uff0c|\u7ee7\u7eed\u6e38\u620f\u65f6\u4f1a\u8fdb\u5165\u7b2c|\u4e00\u5173\u7684\u9009\u62e9\u5173\u5361\u754c\u9762|\u8981\u7ee7\u7eed\u5417\uff1f|(\u9664\u4e86\u9632\u6bd2\u9762\u5177\uff0c\u5149\u76d8\uff0c\u75ab\u82d7)", "\u5df2\u7ecf\u5220\u9664", "\u4fdd\u5b58\u9700\u8981\u5149\u76d8|\u8981\u4fdd\u5b58\u5417\uff1f||(\u5982\u679c\u5149\u76d8\u4e0d\u8db3\u4e0d\u80fd\u4fdd\u5b58)", "\u5df2\u4fdd\u5b58\u6e38\u620f", "\u4fdd\u5b58\u5931\u8d25|\u5149\u76d8\u4e0d\u8db3", "\u8981\u7ee7\u7eed\u6e38\u620f\u5417\uff1f||(\u9009\u62e9\u5426\uff0c\u8fdb\u5165\u9009\u62e9\u5173\u5361\u754c\u9762)", "\u5237\u65b0\u6700\u9ad8\u7eaa\u5f55\uff01\uff01|\u8981\u767b\u5f55\u5230\u6bbf\u5802\u5417\uff1f", "\u8981\u8d2d\u4e70\u5417\uff1f", "\u5df2\u8d2d\u4e70", "\u88c5\u5907\u5230\u7269\u54c1\u680f|\u4e0a\u4f7f\u7528\u3002",
            "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b",
            "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b",
            "\u91d1\u94b1\u4e0d\u8db3", "\u5df2\u53ef\u65e0\u9650\u4f7f\u7528|\u65e0\u9700\u518d\u6b21\u8d2d\u4e70", "\u65e0\u4fdd\u5b58" };
    /**
     * Ten copies of one string, the same one that fills messages[11..32]. The array is public and
     * not final, so other code can replace it or its entries.
     */
    public static String[] defaultLabels = { "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b", "\u7ee7\u7eed\u52aa\u529b" };
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static int sfxVolume;
    public static int musicVolume;
    public static int brightness;
    protected static String saveFileName = "";
    public static long timeStamp;
    public static Image blankImage = null;
    protected static final int STATE_NEW = 100;
    protected static final int STATE_102 = 102;
    protected static final int STATE_103 = 103;
    protected static final int STATE_104 = 104;
    protected static final int STATE_99 = 99;
    protected static final int STATE_98 = 98;
    protected static final int STATE_105 = 105;
    protected static final int STATE_106 = 106;
    protected static final int STATE_107 = 107;
    protected static final int STATE_109 = 109;
    protected static final int STATE_110 = 110;
    protected static final int STATE_111 = 111;
    protected static final int STATE_112 = 112;
    protected static final int STATE_113 = 113;
    protected static final int STATE_114 = 114;
    protected static final int STATE_115 = 115;
    protected static final int STATE_116 = 116;
    protected static final int STATE_120 = 120;
    protected static final int STATE_120B = 120;
    /**
     * Twenty-three prices that line up with itemNames by index. The first eighteen run in three
     * tiers, 500/1000, 1500/2000 and 2500/3000, each pair repeated three times with the even index
     * cheaper, so itemPrices[6] is 1500 and itemPrices[7] is 2000. The last five are 1000, 2000,
     * 1000, 3000, 3000.
     */
    protected static final int[] itemPrices = { 500, 1000, 500, 1000, 500, 1000, 1500, 2000, 1500, 2000, 1500, 2000, 2500, 3000, 2500, 3000, 2500, 3000, 1000, 2000, 1000, 3000, 3000 };
    /**
     * itemNames[i] names the item priced at itemPrices[i]; both arrays have 23 entries.
     */
    protected static final String[] itemNames = { "\u5927\u718a(\u4f7f\u752810\u6b21)", "\u5927\u718a(\u4e0d\u9650)", "\u9ca8\u9c7c(\u4f7f\u752810\u6b21)", "\u9ca8\u9c7c(\u4e0d\u9650)", "\u609f\u7a7a(\u4f7f\u752810\u6b21)", "\u609f\u7a7a(\u4e0d\u9650)", "\u5fcd\u8005(\u4f7f\u752820\u6b21)", "\u5fcd\u8005(\u4e0d\u9650)", "\u50f5\u5c38(\u4f7f\u752820\u6b21)", "\u50f5\u5c38(\u4e0d\u9650)", "\u6d77\u76d7(\u4f7f\u752820\u6b21)", "\u6d77\u76d7(\u4e0d\u9650)", "\u79d1\u5b66\u602a\u4eba(\u4f7f\u752830\u6b21)", "\u79d1\u5b66\u602a\u4eba(\u4e0d\u9650)", "\u9a91\u58eb(\u4f7f\u752830\u6b21)", "\u9a91\u58eb(\u4e0d\u9650)", "\u9ad8\u8fbe(\u4f7f\u752830\u6b21)", "\u9ad8\u8fbe(\u4e0d\u9650)", "\u5149\u76d820\u4e2a", "\u5149\u76d850\u4e2a", "\u75ab\u82d7\u4e00\u5957", "\u9632\u6bd2\u9762\u5177\u4e00\u5957", "\u8d85\u7ea7\u7269\u54c1\u4e00\u5957" };
    protected static Image coverImage;
    /**
     * None of the shop, menu or popup fields below has an initializer, so each starts at 0, Java's
     * default for a static int.
     */
    protected static int shopCursor;
    protected static int shopScroll;
    protected static int shopPage;
    protected static int shopCount;
    protected static int shopTimer;
    protected static int shopState;
    protected static int shopSelection;
    protected static int shopX;
    protected static int shopY;
    protected static int shopWidth;
    protected static int shopHeight;
    protected static int shopOffset;
    protected static int menuCursor;
    protected static int menuScroll;
    protected static int menuState;
    protected static int menuTimer;
    protected static int menuX;
    protected static int menuY;
    protected static int menuWidth;
    protected static int menuHeight;
    protected static int popupState;
    protected static int popupTimer;
    protected static int popupX;
    protected static int popupY;
    protected static int popupResult;
    /**
     * textClip is not allocated here, unlike unusedRect, so it stays null until something assigns
     * it.
     */
    protected static Rect textClip;
    protected static final int STATE_200 = 200;
    protected static final int STATE_201 = 201;
    protected static final int STATE_202 = 202;
    protected static final int STATE_203 = 203;
    protected static final int STATE_204 = 204;
    protected static final int SUB_0 = 0;
    protected static final int SUB_1 = 1;
    protected static final int SUB_2 = 2;
    protected static final int SUB_3 = 3;   protected static final int PHASE_0 = 0;
    protected static final int PHASE_1 = 1;
    protected static final int PHASE_2 = 2;
    protected static final int PHASE_3 = 3;
    protected static final int PHASE_4 = 4;
    protected static final int PHASE_5 = 5;
    protected static final int PHASE_7 = 7;   protected static final int MODE_0 = 0;
    protected static final int MODE_2 = 2;
    protected static final int MODE_3 = 3;
    protected static final int MODE_4 = 1;
    protected static final int MODE_5 = 2;
    protected static final int MODE_6 = 3;
    protected static final int MODE_7 = 3;   protected static final int CODE_51 = 51;   protected static final int CODE_52 = 52;   protected static final int CODE_55 = 55;
    protected static final int CODE_58 = 58;   protected static final int CODE_61 = 61;   protected static final int CODE_64 = 64;
    protected static final int CODE_1 = 1;   protected static final int CODE_8 = 8;   protected static final int CODE_9 = 9;   protected static final int CODE_10 = 10;
    protected static final int CODE_11 = 11;   protected static final int CODE_12 = 12;   protected static final int CODE_13 = 13;   protected static final int CODE_14 = 14;
    protected static final int CODE_15 = 15;   protected static final int CODE_16 = 16;   protected static final int CODE_17 = 17;   protected static final int CODE_18 = 18;
    protected static final int CODE_19 = 19;
    protected static final int CODE_20 = 20;   protected static final int CODE_27 = 27;   protected static final int CODE_28 = 28;   protected static final int CODE_29 = 29;
    protected static final int CODE_30 = 30;   protected static final int CODE_31 = 31;   protected static final int CODE_32 = 32;   protected static final int CODE_33 = 33;
    protected static final int CODE_34 = 34;   protected static final int CODE_35 = 35;   protected static final int CODE_36 = 36;   protected static final int CODE_37 = 37;
    protected static final int CODE_38 = 38;
    protected static final int CODE_39 = 39;   protected static final int CODE_40 = 40;   protected static final int CODE_41 = 41;   protected static final int CODE_42 = 42;
    protected static final int CODE_0 = 0;   protected static final int CODE_A1 = 1;   protected static final int CODE_A2 = 2;   protected static final int CODE_A3 = 3;
    protected static final int CODE_A4 = 4;   protected static final int CODE_A5 = 5;   protected static final int CODE_A6 = 6;   protected static final int CODE_A7 = 7;
    protected static final int CODE_A8 = 8;   protected static final int CODE_A9 = 1;   protected static final int CODE_A10 = 3;   protected static final int CODE_A11 = 4;
    protected static final int CODE_A12 = 5;   protected static final int CODE_A13 = 6;   protected static final int CODE_A14 = 8;   protected static final int CODE_A15 = 14;
    protected static final int CODE_A16 = 20;   protected static final int CODE_A17 = 23;   protected static final int CODE_A18 = 24;   protected static final int CODE_B0 = 0;
    protected static final int CODE_B1 = 1;   protected static final int CODE_B2 = 2;   protected static final int CODE_B3 = 3;   protected static final int CODE_B4 = 4;
    protected static final int CODE_B5 = 5;   protected static final int CODE_B6 = 6;   protected static final int CODE_B7 = 7;   protected static final int CODE_B8 = 8;
    /**
     * CODE_B10 is the only negative code here. CODE_B11 to CODE_B20 then run from 0 to 9, each
     * value being its suffix minus 11.
     */
    protected static final int CODE_B10 = -1;   protected static final int CODE_B11 = 0;   protected static final int CODE_B12 = 1;
    protected static final int CODE_B13 = 2;   protected static final int CODE_B14 = 3;   protected static final int CODE_B15 = 4;   protected static final int CODE_B16 = 5;
    protected static final int CODE_B17 = 6;   protected static final int CODE_B18 = 7;   protected static final int CODE_B19 = 8;   protected static final int CODE_B20 = 9;
    protected static final int CODE_C1 = 4;   protected static final int CODE_C2 = 5;   protected static final int CODE_C3 = 6;   protected static final int CODE_D0 = 0;
    protected static final int CODE_D1 = 1;   protected static final int CODE_D2 = 2;   protected static final int CODE_D3 = 3;   protected static final int CODE_D4 = 4;
    protected static final int CODE_D5 = 5;   protected static final int CODE_D6 = 6;   protected static final int CODE_D7 = 7;   protected static final int CODE_D8 = 8;
    protected static final int CODE_D9 = 9;   protected static final int CODE_D10 = 11;   protected static final int CODE_E1 = 1;   protected static final int CODE_E3 = 3;
    protected static final int CODE_E4 = 4;   protected static final int CODE_E5 = 5;   protected static final int CODE_E6 = 6;   protected static final int CODE_E7 = 7;
    protected static final int CODE_E8 = 8;   protected static final int CODE_E9 = 9;   protected static final int CODE_E10 = 10;   protected static final int CODE_E11 = 11;
    protected static final int CODE_E12 = 12;   protected static final int CODE_E13 = 13;   protected static final int CODE_E14 = 14;   protected static final int CODE_E15 = 15;
    protected static final int CODE_E16 = 16;   protected static final int CODE_E17 = 17;   protected static final int CODE_E18 = 18;   protected static final int CODE_E19 = 19;
    protected static final int CODE_E21 = 21;   protected static final int CODE_E22 = 22;   protected static final int CODE_E23 = 23;   protected static final int CODE_E24 = 24;
    protected static final int CODE_E25 = 25;   protected static final int CODE_E26 = 26;   protected static final int CODE_E27 = 27;   protected static final int CODE_E28 = 28;
    protected static final int CODE_E29 = 29;   protected static final int CODE_E30 = 30;   protected static final int CODE_E31 = 31;   protected static final int CODE_F0 = 0;
    protected static final int CODE_F1 = 1;   protected static final int CODE_F3 = 3;   protected static final int CODE_F4 = 4;   protected static final int CODE_F5 = 5;
    protected static final int CODE_F8 = 8;
    protected static final int CODE_F24 = 24;   protected static final int CODE_G4 = 4;   protected static final int CODE_G6 = 6;   protected static final int CODE_G9 = 9;
    protected static final int CODE_G17 = 17;   protected static final int CODE_G19 = 19;   protected static final int CODE_G21 = 21;   protected static final int CODE_G23 = 23;
    protected static final int CODE_G22 = 22;   protected static final int CODE_G24 = 24;   protected static final int CODE_G25 = 25;   protected static final int CODE_G27 = 27;
    protected static final int CODE_G26 = 26;   protected static final int CODE_G29 = 29;   protected static final int CODE_G28 = 28;   protected static final int CODE_G30 = 30;
    protected static final int CODE_G31 = 31;   protected static final int CODE_G32 = 32;   protected static final int CODE_G33 = 33;   protected static final int CODE_G34 = 34;
    protected static final int CODE_H0 = 0;   protected static final int CODE_H8 = 8;   protected static final int CODE_H9 = 9;   protected static final int LIMIT_500 = 500;
    protected static final int LIMIT_400 = 400;   protected static final int CODE_12B = 12;   protected static final int CODE_30B = 30;   protected static final int CODE_8B = 8;
    protected static final int CODE_30C = 30;   protected static final int CODE_16B = 16;   protected static final int CODE_18B = 18;   protected static final int CODE_13B = 13;   protected static final int CODE_15B = 15;   protected static final int CODE_26B = 26;   protected static final int CODE_18C = 18;   protected static final int CODE_15C = 15;   protected static final int LIMIT_7500 = 7500;   protected static final int LIMIT_11000 = 11000;   protected static final int LIMIT_15500 = 15500;   protected static final int LIMIT_20480 = 20480;   protected static final int LIMIT_2500 = 2500;
    protected static final int LIMIT_500B = 500;   protected static final int LIMIT_16000 = 16000;   protected static final int LIMIT_22624 = 22624;   protected static final int LIMIT_32000 = 32000;   protected static final int LIMIT_3500 = 3500;   protected static final int CODE_20B = 20;   protected static final int CODE_8C = 8;   protected static final int CODE_100 = 100;   protected static final int CODE_3B = 3;   protected static final int CODE_480 = 480;   protected static final int CODE_64B = 64;   protected static final int CODE_32B = 32;   protected static final int CODE_128B = 128;   protected static final int CODE_16C = 16;   protected static final int CODE_2880 = 2880;

    protected static int stageIndex;
    protected static int stageTimer;
    protected static int stageState;
    protected static int mapWidth;
    protected static int mapHeight;
    protected static int mapTileCount;
    protected static int viewX;
    protected static int viewY;
    protected static int id;
    protected static int frameCount;
    protected static int gameTimer;
    protected static int gameMode;
    protected static int gameStep;
    protected static byte gameResult;
    protected static Image mapImage;
    protected static Image overlayImage;
    /**
     * Declared without an initializer and given its array in the static block just below; because
     * static initializers run in source order, tiles is non-null for every initializer that
     * follows.
     */
    protected static Tile[] tiles;
    static {
        // Forty slots, each null until initPools puts a Tile in it.
        tiles = new Tile[40];
    }
    /**
     * Sixty-four sprite slots, filled by initPools; spriteCount starts at 0.
     */
    protected static Sprite[] sprites = new Sprite[64];
    protected static int spriteCount;
    protected static int lives;
    protected static int money;
    protected static int discCount;
    protected static int vaccineCount;
    protected static int maskCount;
    protected static int itemCount;
    /**
     * Six four-entry int arrays (slotItems, slotCounts, slotTimers, slotStates, slotX, slotY) get
     * their arrays in separate static blocks. They share the index range 0 to 3, and every entry
     * starts at 0.
     */
    protected static int[] slotItems;
    static {
        slotItems = new int[4];
    }
    protected static int[] slotCounts;
    static {
        slotCounts = new int[4];
    }
    protected static int[] slotTimers;
    static {
        slotTimers = new int[4];
    }
    protected static int[] slotStates;
    static {
        slotStates = new int[4];
    }
    protected static int[] slotX;
    static {
        slotX = new int[4];
    }
    protected static int[] slotY;
    static {
        slotY = new int[4];
    }
    protected static int targetX;
    protected static int targetY;
    protected static int moveX;
    protected static int moveY;
    protected static int rescueCount;
    protected static int rescueTotal;
    protected static int enemyCount;
    protected static int bossHp;
    protected static int bossState;
    protected static int bossTimer;
    protected static int effectTimer;
    /**
     * No initializer, so tileData is null until something assigns it.
     */
    protected static byte[] tileData;
    protected static int objectCount;
    /**
     * At 480 entries this is the largest pool; it is filled by initPools, its length equals
     * CODE_480, and objectCount starts at 0.
     */
    protected static GameObject[] objects = new GameObject[480];
    /**
     * Signed bytes, so any value stored here must fit in -128 to 127.
     */
    protected static byte stageKind;
    protected static byte stageArea;
    protected static int cameraX;
    protected static int cameraY;
    protected static int scrollSpeed;
    protected static int shakeTimer;
    protected static int shakeX;
    protected static int shakeY;
    protected static int fadeLevel;
    protected static int fadeState;
    /**
     * playerBody and player are created at class load, so unlike the pool arrays they never hold
     * null before init.
     */
    protected static Camera playerBody = new Camera();
    protected static Animation[] animations = new Animation[4];
    protected static Actor player = new Actor();
    /**
     * Pool lengths: 10 helpers, 22 enemy sheets, 10 boss sheets, 64 particles, 32 shots, 128
     * sounds, 12 item sheets, 16 menus and 7 effect sheets. Each one is filled by initPools.
     */
    protected static Actor[] helpers = new Actor[10];
    protected static Actor[] enemySheets = new Actor[22];
    protected static Actor[] bossSheets = new Actor[10];
    protected static Particle[] particles = new Particle[64];
    protected static Text[] shots = new Text[32];
    protected static Sound[] sounds = new Sound[128];
    /**
     * Both counters start at 0.
     */
    protected static int particleCount;
    protected static int textCount;
    protected static Actor[] itemSheets = new Actor[12];
    protected static Menu[] menus = new Menu[16];
    protected static Actor[] effectSheets = new Actor[7];

    // The text and effect helpers, and the top-level state
    // (2 = title, 3 = menu, 4 = intro, 5 = play, 6 = ending; 1 the logos and sound prompt).
    protected static TextRenderer font = new TextRenderer();
    protected static Effects effects = new Effects();
    protected static int stateCode = 1;
    protected static int playerHealth;
    // menu state
    protected static int mainSel;
    /**
     * -1 lies below every MODE_ constant here, all of which are 0 to 3, so it compares unequal to
     * each of them.
     */
    protected static int pendingMode = -1;
    protected static int menuMode;
    protected static int frameCounter;
    /**
     * Starts at 256 rather than 255. Used as a multiplier followed by >> 8, that value leaves the
     * operand unchanged, as in 200 * 256 >> 8 = 200.
     */
    protected static int alpha = 256;
    protected static int tintColor;
    protected static int blendLevel;
    protected static int currentPalette;
    protected static int panelX;
    protected static int panelY;
    protected static int optionSel;
    protected static int listSel;
    protected static int helpSel;
    protected static int subSel;
    protected static int subCount;
    protected static int settingSel;
    protected static int creditsSel;
    protected static int slideOffset;
    protected static int scrollPos;
    protected static int scrollLength;
    protected static int barPos;
    protected static int thumbSize;
    protected static int dragState;
    protected static int nextScreen;
    protected static int triggerKeys;
    protected static int enterDelay;
    protected static int musicCounter;
    // cutscenes
    protected static int sceneStep;
    protected static int sceneTimer;
    protected static int lineIndex;
    protected static int scriptLineCount;
    /**
     * Unlike the pools that initPools fills, these 64 entries are created in the static block
     * below at class load, so they are non-null even if init never runs.
     */
    protected static ScriptLine[] scriptLines = new ScriptLine[64];
    static {
        // Allocates a fresh ScriptLine for every one of the 64 slots before any other code can
        // read the array.
        for (int i = 0; i < scriptLines.length; i++) {
            scriptLines[i] = new ScriptLine();
        }
    }
    // map size in 20 px tiles
    protected static int mapCols;
    protected static int mapRows;

    /**
     * Stores the canvas first, then fills chunkHeaders, runs initHooks and fills the pools, in
     * that order. Calling init a second time rebinds game and replaces every pooled object and
     * chunk header with a new instance, so any state held in the old ones is dropped.
     */
    public static void init(MainCanvas c) {
        game = c;
        initChunkHeaders();
        initHooks();
        initPools();
    }

    private static void initHooks() {
    }

    /**
     * Fills all 8 chunkHeaders entries; they hold null until init runs.
     */
    private static void initChunkHeaders() {
        for (int i = 0; i < chunkHeaders.length; i++) {
            chunkHeaders[i] = new ChunkHeader();
        }
    }

    /**
     * Every loop runs to the array's own length, so changing a pool's declared size needs no
     * change here. Objects created outside this method (player, playerBody, scriptLines) are not
     * touched.
     */
    private static void initPools() {
        // preallocate object pools
        for (int i = 0; i < tiles.length; i++) { tiles[i] = new Tile(); }
        for (int i = 0; i < sprites.length; i++) { sprites[i] = new Sprite(); }
        for (int i = 0; i < objects.length; i++) { objects[i] = new GameObject(); }
        for (int i = 0; i < animations.length; i++) { animations[i] = new Animation(); }
        for (int i = 0; i < helpers.length; i++) { helpers[i] = new Actor(); }
        for (int i = 0; i < enemySheets.length; i++) { enemySheets[i] = new Actor(); }
        for (int i = 0; i < bossSheets.length; i++) { bossSheets[i] = new Actor(); }
        for (int i = 0; i < particles.length; i++) { particles[i] = new Particle(); }
        for (int i = 0; i < shots.length; i++) { shots[i] = new Text(); }
        for (int i = 0; i < sounds.length; i++) { sounds[i] = new Sound(); }
        for (int i = 0; i < itemSheets.length; i++) { itemSheets[i] = new Actor(); }
        for (int i = 0; i < menus.length; i++) { menus[i] = new Menu(); }
        for (int i = 0; i < effectSheets.length; i++) { effectSheets[i] = new Actor(); }
    }

    /**
     * An arithmetic right shift by 10, i.e. division by 1024 rounded toward negative infinity:
     * 5120 gives 5, 5119 gives 4 and -1 gives -1.
     */
    public static int toTile(int px) { return px >> 10; }
    /**
     * The inverse scale, a left shift by 10: fromTile(5) is 5120. toTile(fromTile(t)) returns t,
     * but fromTile(toTile(px)) drops the low 10 bits (5119 becomes 4096). For |t| of 2^21 or more
     * the shift overflows int.
     */
    public static int fromTile(int t) { return t << 10; }

    /**
     * String.getBytes throws UnsupportedEncodingException for an unknown charset, and a null text
     * throws NullPointerException. Both are caught and printed, and the method then returns null,
     * so callers must check the result; encodeString("AB", "UTF-8") gives {65, 66}.
     */
    public static byte[] encodeString(String text, String charset) {
        byte[] result = null;
        try {
            result = text.getBytes(charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" when the charset is unknown, data is null, or offset and length reach outside
     * data, because all of these throw and are caught. For example, decodeString({72, 105, 33}, 0,
     * 2, "UTF-8") gives "Hi".
     */
    public static String decodeString(byte[] data, int offset, int length, String charset) {
        String result = "";
        try {
            result = new String(data, offset, length, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value returns 0 without printing anything. Other failures print a stack trace and
     * also return 0: "12a", "", " 5" with its leading space, and "3000000000", which overflows
     * int. "-7" parses to -7, so a result of 0 cannot tell "0" apart from a failure.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        if (value == null) {
            return result;
        }
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * new String(data) decodes with the platform default charset, which maps ASCII digits
     * unchanged, so {'4', '2'} becomes "42" and then 42; null returns 0.
     */
    public static int parseBytesInt(byte[] data) {
        if (data == null) {
            return 0;
        }
        String text = new String(data);
        return parseIntSafe(text);
    }

    /**
     * For each argument i, this replaces at most the first "%d", then the first "%s", then the
     * first "%0" placeholder, each with args[i]. A template with both "%d" and "%s" therefore
     * takes the same argument in both places. Tracing "%d of %d" with {"3", "5"}: i = 0 gives "3
     * of %d" and i = 1 gives "3 of 5". Null args returns the template unchanged, placeholders left
     * over after the last argument stay literal, and a null entry is appended as "null".
     */
    public static String formatMessage(String template, String[] args) {
        String out = template;
        int count = (args == null) ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            // Each search starts again at index 0, so a "%d" that an earlier argument's text
            // brought in is found and filled by a later argument.
            int idx = out.indexOf("%d");
            if (idx != -1) {
                out = new StringBuffer().append(out.substring(0, idx))
                        .append(args[i])
                        .append(out.substring(idx + 2))
                        .toString();
            }
            int idxStr = out.indexOf("%s");
            if (idxStr != -1) {
                out = new StringBuffer().append(out.substring(0, idxStr))
                        .append(args[i])
                        .append(out.substring(idxStr + 2))
                        .toString();
            }
            // For "%0" the placeholder is four characters: "%0", one width digit, and one more
            // character, as in "%03d". A lone "%d" or "%s" never matches here, because its '%' is
            // not followed by '0'.
            int idxPad = out.indexOf("%0");
            if (idxPad != -1) {
                // Non-numeric argument text gives 0 here, and the stack trace comes from
                // parseIntSafe.
                int value = parseIntSafe(args[i]);
                // single width digit right after "%0"
                int pad = parseIntSafe(out.substring(idxPad + 2, idxPad + 3));
                String padded = MainCanvas.padNumber(value, pad);
                // Drops the four characters from idxPad to idxPad + 4. For "Lv %03d" with {"7"},
                // idxPad is 3 and the width is 3, so the result is "Lv " followed by
                // MainCanvas.padNumber(7, 3).
                out = new StringBuffer().append(out.substring(0, idxPad))
                        .append(padded)
                        .append(out.substring(idxPad + 4))
                        .toString();
            }
        }
        // Returns the template text after all substitutions; when nothing matched, it is the
        // template itself.
        return out;
    }

}
