/*
 * Holds one player's save record and turns it into, and back out of, a fixed-size block of
 * RECORD_SIZE bytes. reset sets the defaults, and copyFrom takes every field from another record.
 * toBytes writes the fields through DataOutputStream and fromBytes reads them through
 * DataInputStream, so the two field orders must stay identical for a saved record to load back.
 * fromBytes reads at an offset and returns the offset just past the record, so several records can
 * sit one after another in one array.
 */
package rescue;

import util.ArrayUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class SaveData {
    // 游戏存档数据
    String playerName = "";
    byte endingSeen;            // 已看过结局
    byte lives;            // 生命
    byte energy;        // 耐力
    byte strength;    // 力量
    byte agility;    // 敏捷
    byte wisdom;    // 智慧
    /**
     * Nine rows of nine; toBytes writes them row by row as 81 bytes.
     */
    byte[][] board = new byte[9][9];    // 地图
    byte[] inventory = new byte[28];    // 背包里的物品
    byte armor;        // 盔甲
    byte weapon;    // 武器
    byte[] keys = new byte[10];    // 钥匙
    byte[] dialogue = new byte[140];
    byte[] items = new byte[50];    // 道具属性
    /**
     * The only int in the record, written as 4 big-endian bytes.
     */
    int gold;            // 金币
    short maxLives;        // 最大生命
    short score;        // 积分
    short steps;        // 步数
    short kills;        // 击杀数
    short turns;        // 回合数
    short hits;            // 命中
    short[] timers = new short[9];    // 游戏时间
    short[] bestTimes = new short[9];    // 最短通关时间
    short[] bestScores = new short[9];    // 最高积分
    byte mode; // 游戏难度
    byte difficulty;
    byte musicVolume;    // 音乐
    byte sound;    // 声音
    byte vibration;    // 振动
    byte language;    // 语言
    byte[] counts = new byte[9];    // 解锁状态
    byte[] flags = new byte[9];
    byte newGame;    // 已开始新游戏
    byte hasSave;    // 有存档
    byte slot;    // 存档的关卡
    byte selected;    // 选中的服装, -1 = 无
    /**
     * Bytes reserved for playerName in the serialized record.
     */
    private static final int NAME_LENGTH = 16;
    /**
     * With a 16-byte name, the written fields add up to exactly 431 bytes: 16 for the name, 6 stat
     * bytes, 81 for board, 28 for inventory, 2 for armor and weapon, 10 for keys, 140 for
     * dialogue, 50 for items, 4 for gold, 12 for the six shorts, 54 for the three short arrays, 6
     * option bytes, 9 for counts, 9 for flags and 4 closing bytes. Adding or widening a field
     * means changing this size too.
     */
    private static final int RECORD_SIZE = 431; // 储存总数据大小

    /**
     * Starts from the defaults that reset assigns.
     */
    public SaveData() {
        reset();
    }

    /**
     * The defaults are not all zero: gold is 1000, maxLives 10, mode 6, every flag 6, and selected -1.
     */
    public void reset() {
        playerName = "";
        endingSeen = 0;
        lives = 0;
        energy = 0;
        strength = 0;
        agility = 0;
        wisdom = 0;
        ArrayUtil.fill(board, (byte) 0);
        ArrayUtil.fill(inventory, (byte) 0);
        armor = 0;
        weapon = 0;
        ArrayUtil.fill(keys, (byte) 0);
        ArrayUtil.fill(dialogue, (byte) 0);
        ArrayUtil.fill(items, (byte) 0);
        gold = 1000;
        maxLives = 10;
        score = 0;
        steps = 0;
        kills = 0;
        turns = 0;
        hits = 0;
        // 游戏时间
        ArrayUtil.fill(timers, (short) 0);
        ArrayUtil.fill(bestTimes, (short) 0);
        ArrayUtil.fill(bestScores, (short) 0);
        mode = 6; // 游戏难度
        difficulty = 0;
        musicVolume = 0;    // 音乐
        sound = 0;    // 声音
        vibration = 0;    // 振动
        language = 0;    // 语言
        ArrayUtil.fill(counts, (byte) 0);
        ArrayUtil.fill(flags, (byte) 6);
        newGame = 0;
        hasSave = 0;
        slot = 0;
        selected = -1;

    }

    /**
     * Scalars and the name are assigned directly. The array fields are never reassigned, so this
     * object keeps its own array references and ArrayUtil.copy is applied only to their contents.
     */
    public void copyFrom(SaveData other) {
        playerName = other.playerName;
        endingSeen = other.endingSeen;
        lives = other.lives;
        energy = other.energy;
        strength = other.strength;
        agility = other.agility;
        wisdom = other.wisdom;
        ArrayUtil.copy(board, other.board);
        ArrayUtil.copy(inventory, other.inventory);
        armor = other.armor;
        weapon = other.weapon;
        ArrayUtil.copy(keys, other.keys);
        ArrayUtil.copy(dialogue, other.dialogue);
        ArrayUtil.copy(items, other.items);
        gold = other.gold;
        maxLives = other.maxLives;
        score = other.score;
        steps = other.steps;
        kills = other.kills;
        turns = other.turns;
        hits = other.hits;
        ArrayUtil.copy(timers, other.timers);
        ArrayUtil.copy(bestTimes, other.bestTimes);
        ArrayUtil.copy(bestScores, other.bestScores);
        mode = other.mode; // 游戏难度
        difficulty = other.difficulty;
        musicVolume = other.musicVolume;    // 音乐
        sound = other.sound;    // 声音
        vibration = other.vibration;    // 振动
        language = other.language;    // 语言
        ArrayUtil.copy(counts, other.counts);
        ArrayUtil.copy(flags, other.flags);
        newGame = other.newGame;
        hasSave = other.hasSave;
        slot = other.slot;
        selected = other.selected;
    }

    public int getSize() {
        return RECORD_SIZE;
    }

    /**
     * Writes the fields in a fixed order, with gold and the shorts in the big-endian form
     * DataOutputStream uses, then copies the stream into a RECORD_SIZE array.
     */
    public byte[] toBytes() {
        byte[] data = new byte[RECORD_SIZE];
        byte[] b = data;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buf);
        try {
            dos.write(ArrayUtil.stringToBytes(playerName, NAME_LENGTH));
            dos.writeByte(endingSeen);
            dos.writeByte(lives);
            dos.writeByte(energy);
            dos.writeByte(strength);
            dos.writeByte(agility);
            dos.writeByte(wisdom);
            for (int i = 0; i < board.length; i++) {
                dos.write(board[i]);
            }
            dos.write(inventory);
            dos.writeByte(armor);
            dos.writeByte(weapon);
            dos.write(keys);
            dos.write(dialogue);
            dos.write(items);
            dos.writeInt(gold);
            dos.writeShort(maxLives);
            dos.writeShort(score);
            dos.writeShort(steps);
            dos.writeShort(kills);
            dos.writeShort(turns);
            dos.writeShort(hits);
            for (int i = 0; i < timers.length; i++) {
                dos.writeShort(timers[i]);
            }
            for (int i = 0; i < bestTimes.length; i++) {
                dos.writeShort(bestTimes[i]);
            }
            for (int i = 0; i < bestScores.length; i++) {
                dos.writeShort(bestScores[i]);
            }
            dos.writeByte(mode);
            dos.writeByte(difficulty);
            dos.writeByte(musicVolume);
            dos.writeByte(sound);
            dos.writeByte(vibration);
            dos.writeByte(language);
            dos.write(counts);
            dos.write(flags);
            dos.writeByte(newGame);
            dos.writeByte(hasSave);
            dos.writeByte(slot);
            dos.writeByte(selected);
            b = buf.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // 不足的部分补0，超出的部分截掉
        for (int i = 0; i < data.length; i++) {
            if (i >= b.length) {
                data[i] = 0;
            } else {
                data[i] = b[i];
            }
        }
        return data;
    }

    /**
     * Reads one record that starts at pos in b and returns pos + RECORD_SIZE, the start of the
     * next record: pos 0 returns 431, and pos 431 returns 862. When b has no byte at pos, nothing
     * is read and pos comes back unchanged.
     */
    public int fromBytes(byte[] b, int pos) {
        if (b.length <= pos) {
            return pos;
        }
        // Reading into a pos-byte array skips every byte before the record; with pos 0 nothing is
        // skipped.
        byte[] tmp = new byte[pos];
        ByteArrayInputStream buf = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(buf);
        try {
            dis.read(tmp);
            playerName = ArrayUtil.readString(dis, NAME_LENGTH);
            endingSeen = dis.readByte();
            lives = dis.readByte();
            energy = dis.readByte();
            strength = dis.readByte();
            agility = dis.readByte();
            wisdom = dis.readByte();
            for (int i = 0; i < board.length; i++) {
                // Reading into an array can fill fewer bytes than asked, without throwing, when
                // the data runs short. readByte, readShort and readInt throw EOFException at the
                // end instead.
                dis.read(board[i]);
            }
            dis.read(inventory);
            armor = dis.readByte();
            weapon = dis.readByte();
            dis.read(keys);
            dis.read(dialogue);
            dis.read(items);
            gold = dis.readInt();
            maxLives = dis.readShort();
            score = dis.readShort();
            steps = dis.readShort();
            kills = dis.readShort();
            turns = dis.readShort();
            hits = dis.readShort();
            for (int i = 0; i < timers.length; i++) {
                timers[i] = dis.readShort();
            }
            for (int i = 0; i < bestTimes.length; i++) {
                bestTimes[i] = dis.readShort();
            }
            for (int i = 0; i < bestScores.length; i++) {
                bestScores[i] = dis.readShort();
            }
            mode = dis.readByte();
            difficulty = dis.readByte();
            musicVolume = dis.readByte();
            sound = dis.readByte();
            vibration = dis.readByte();
            language = dis.readByte();
            dis.read(counts);
            dis.read(flags);
            newGame = dis.readByte();
            hasSave = dis.readByte();
            slot = dis.readByte();
            selected = dis.readByte();
        } catch (IOException ex) {
            // After an IOException, the fields not yet read keep their earlier values, and the
            // method still returns pos + RECORD_SIZE.
            ex.printStackTrace();
        }
        // 限制最大值为9
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] > 9) {
                flags[i] = 9;
            }
        }
        return pos + RECORD_SIZE;
    }

    public void debugPrint() {
    }
}
