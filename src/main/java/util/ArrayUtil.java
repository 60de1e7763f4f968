package util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Array helpers for the save data and the data files: fills, copies, fixed-size name fields and
 * the 2-byte values of the script index.
 */
public class ArrayUtil {

    public static void fill(byte[][] a, byte v) {
        for (int i = 0; i < a.length; i++) {
            fill(a[i], v);
        }
    }

    public static void fill(byte[] a, byte v) {
        for (int i = 0; i < a.length; i++) {
            a[i] = v;
        }
    }

    public static void fill(short[] a, short v) {
        for (int i = 0; i < a.length; i++) {
            a[i] = v;
        }
    }

    public static void fill(boolean[] a, boolean v) {
        for (int i = 0; i < a.length; i++) {
            a[i] = v;
        }
    }

    public static void copy(byte[][] dest, byte[][] src) {
        for (int i = 0; i < dest.length; i++) {
            copy(dest[i], src[i]);
        }
    }

    public static void copy(byte[] dest, byte[] src) {
        System.arraycopy(src, 0, dest, 0, dest.length);
    }

    public static void copy(short[] dest, short[] src) {
        System.arraycopy(src, 0, dest, 0, dest.length);
    }

    /** The UTF-8 bytes of s in a field of exactly n bytes, cut or padded with zeros. */
    public static byte[] stringToBytes(String s, int n) {
        byte[] field = new byte[n];
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (IOException e) {
            b = s.getBytes();
        }
        System.arraycopy(b, 0, field, 0, Math.min(n, b.length));
        return field;
    }

    /** Reads an n-byte field written by stringToBytes; the text ends at the first zero byte. */
    public static String readString(DataInputStream in, int n) throws IOException {
        byte[] field = new byte[n];
        in.readFully(field);
        int len = 0;
        while (len < n && field[len] != 0) {
            len++;
        }
        return new String(field, 0, len, "UTF-8");
    }

    /** The unsigned big-endian 2-byte value at offset. */
    public static int readValue(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }
}
