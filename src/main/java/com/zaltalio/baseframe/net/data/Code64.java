/*
 * Packs primitives into fixed-width base-64 text, storing each digit as the character (value +
 * 48), so digits run from '0' to 'o'; the SIZE_ constants give those widths. Negative int, short
 * and byte values are shifted above the type's MAX_VALUE, and a negative long carries '-' in its
 * first position. A float is split into a whole half and a millionths half of six characters each.
 * Each decode method reverses its encode counterpart, and decodeFloat expects the 12-character
 * layout.
 */
package com.zaltalio.baseframe.net.data;

public class Code64 {

    public static final int SIZE_BOOL = 1;
    public static final int SIZE_INT = 6;
    public static final int SIZE_BYTE = 2;
    public static final int SIZE_LONG = 12;
    public static final int SIZE_SHORT = 3;
    public static final int SIZE_FLOAT = 12;

    public static StringBuilder encodeInt(int in) {
        long l = in;
        if (l < 0) {
            // For example, -5 becomes 5 + 2147483647, which decodeInt maps back to -5 because the
            // value exceeds Integer.MAX_VALUE.
            l = l = Math.abs(l) + Integer.MAX_VALUE;
        }
        return encode(l, new StringBuilder("000000"));
    }

    public static StringBuilder encodeShort(short in) {
        long l = in;
        if (l < 0) {
            l = l = Math.abs(l) + Short.MAX_VALUE;
        }
        return encode(l, new StringBuilder("000"));
    }

    public static StringBuilder encodeByte(byte in) {
        long l = in;
        if (l < 0) {
            l = l = Math.abs(l) + Byte.MAX_VALUE;
        }
        return encode(l, new StringBuilder("00"));
    }

    public static StringBuilder encodeLong(long in) {
        // The sign replaces the first digit, so a negative value relies on that digit being zero.
        StringBuilder sb = encode(Math.abs(in), new StringBuilder("000000000000"));
        if (in < 0) {
            sb.setCharAt(0, '-');
        }
        return sb;
    }

    public static StringBuilder encodeFloat(float in) {
        // Truncates to six decimal places. Because % keeps the sign, -1.5 splits into i1 = -1 and
        // i2 = -500000, and decodeFloat adds them back as -1 + -0.5.
        long v = (long)(in * 1000000);
        in = v * 0.000001f;
        float i = in % 1;
        int i1 = (int) (in - i);
        int i2 = (int)(1000000 * i);
        long l1 = i1;
        long l2 = i2;
        if (l1 < 0) {
            l1 = l1 = Math.abs(l1) + Integer.MAX_VALUE;
        }
        if (l2 < 0) {
            l2 = l2 = Math.abs(l2) + Integer.MAX_VALUE;
        }
        StringBuilder sb = encode(l1, new StringBuilder("000000"));
        sb.append(encode(l2, new StringBuilder("000000")));
        return sb;
    }

    public static StringBuilder encodeBoolean(boolean in) {
        return in ? new StringBuilder("1") : new StringBuilder("0");
    }

    public static boolean decodeBoolean(String in) {
        // Any first character other than '1' decodes as false.
        return in.charAt(0) == '1';
    }

    public static long decodeLong(String in) {
        if (in.charAt(0) == '-') {
            return decode("0" + in.substring(1)) * -1;
        }
        return decode(in);
    }

    public static int decodeInt(String in) {
        long l = decode(in);
        if (l > Integer.MAX_VALUE) {
            l = -(l - Integer.MAX_VALUE);
        }
        return (int) l;
    }

    public static short decodeShort(String in) {
        long l = decode(in);
        if (l > Short.MAX_VALUE) {
            l = -(l - Short.MAX_VALUE);
        }
        return (short) l;
    }

    public static float decodeFloat(String in) {
        int i1 = decodeInt(in.substring(0, 6));
        int i2 = decodeInt(in.substring(6, 12));
        return i1 + i2 / 1000000.0f;
    }

    public static byte decodeByte(String in) {
        long l = decode(in);
        if (l > Byte.MAX_VALUE) {
            l = -(l - Byte.MAX_VALUE);
        }
        return (byte) l;
    }

    private static StringBuilder encode(long in, StringBuilder sb) {
        long mod;
        // Fills digits from the right and stops once the value is used up, leaving the preset '0'
        // padding. For example, 100 becomes "00001T": 100 % 64 = 36 ('T') and 100 / 64 = 1.
        for (int i = sb.length() - 1; i > -1; i--) {
            mod = (in % 64);
            in = in / 64;
            sb.setCharAt(i, (char) (mod + 48));
            if (in == 0) {
                break;
            }
        }
        return sb;
    }

    private static long decode(String in) {
        long l = 0;
        int len = in.length() - 1;
        int c;
        // Weights each character by 64 raised to its distance from the right end, so "1T" yields
        // 1*64 + 36 = 100.
        for (int i = len; i > -1; i--) {
            c = (in.charAt(i) - 48);
            l += c * (long) Math.pow(64, len - i);
        }
        return l;
    }
}
