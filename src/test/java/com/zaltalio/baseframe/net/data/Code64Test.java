/*
 * Checks Code64's fixed-width text encodings. Each type must encode to exactly the length of its
 * SIZE_ constant and decode back to the same value, negatives and extremes included.
 */
package com.zaltalio.baseframe.net.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Code64Test {

    @Test
    public void roundTripsEachTypeInItsFixedWidth() {
        for (int v : new int[] {0, 1, 100, -5, Integer.MAX_VALUE, -Integer.MAX_VALUE}) {
            String s = Code64.encodeInt(v).toString();
            assertEquals(Code64.SIZE_INT, s.length());
            assertEquals(v, Code64.decodeInt(s));
        }
        // A known encoding pins the digit order and the padding, which a round trip alone would
        // not catch.
        assertEquals("00001T", Code64.encodeInt(100).toString());
        String sh = Code64.encodeShort((short) -300).toString();
        assertEquals(Code64.SIZE_SHORT, sh.length());
        assertEquals(-300, Code64.decodeShort(sh));
        String b = Code64.encodeByte((byte) -7).toString();
        assertEquals(Code64.SIZE_BYTE, b.length());
        assertEquals(-7, Code64.decodeByte(b));
        String l = Code64.encodeLong(-123456789012L).toString();
        assertEquals(Code64.SIZE_LONG, l.length());
        assertEquals(-123456789012L, Code64.decodeLong(l));
        String f = Code64.encodeFloat(3.25f).toString();
        assertEquals(Code64.SIZE_FLOAT, f.length());
        assertEquals(3.25f, Code64.decodeFloat(f), 0.00001f);
        assertEquals(true, Code64.decodeBoolean(Code64.encodeBoolean(true).toString()));
        assertEquals(Code64.SIZE_BOOL, Code64.encodeBoolean(false).length());
    }

    @Test
    public void longsPast2To53RoundTrip() {
        // A double holds integers exactly only up to 2^53. These values check that the long
        // encoding keeps every bit: 2^60 + 1 would lose its low bit through a double.
        for (long v : new long[] {(1L << 60) + 1, -(1L << 54) - 3, Long.MAX_VALUE}) {
            assertEquals(v, Code64.decodeLong(Code64.encodeLong(v).toString()));
        }
    }
}
