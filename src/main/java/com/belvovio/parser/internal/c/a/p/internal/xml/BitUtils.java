/*
 * Static helpers for reversing byte order and for simple bit-mask work. The 32-bit and 16-bit
 * swaps work on zero-extended values masked to 0xffffffff or 0xFFFF; the signed forms widen, swap
 * and narrow back. The other methods set, clear, test or toggle mask bits, or count set bits by
 * summing neighbouring bit fields in parallel.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.OverflowCheck;

public class BitUtils {

    public static int swapInt32(int value) {
        // Masking after widening stops sign extension, so a negative int swaps the same 32 bits as
        // a positive one; 0x11223344 gives 0x44332211.
        return (int) BitUtils.swapUInt32(((long) value) & 0xffffffffL);
    }

    @OverflowCheck(enabled = false)
    public static long swapUInt32(long value) {
        // Each byte is isolated and shifted to its mirror position: byte 0 moves left 24, byte 1
        // left 8, byte 2 right 8 and byte 3 right 24. Only the low 32 bits of the input count, and
        // the result always lies in 0 to 0xffffffff.
        return (((((value & 0xffffffffL)
                & 0xFFL)
                & 0xffffffffL)
                << 24
                | (((value & 0xffffffffL)
                & 0xFF00L)
                & 0xffffffffL)
                << 8
                | (((value & 0xffffffffL)
                & 0xFF0000L)
                & 0xffffffffL)
                >> 8
                | ((value & 0xFF000000L)
                & 0xffffffffL)
                >> 24))
                & 0xffffffffL;
    }

    public static short swapInt16(short value) {
        // value & 0xFFFF zero-extends a negative short, so (short)0x8001 is treated as 0x8001 and
        // swaps to 0x0180.
        return (short) BitUtils.swapUInt16(value & 0xFFFF);
    }

    @OverflowCheck(enabled = false)
    public static int swapUInt16(int value) {
        return ((((value & 0xFFFF)
                & 0xFF)
                << 8
                | ((value & 0xFFFF)
                & 0xFF00)
                >> 8))
                & 0xFFFF;
    }

    /**
     * With add true the bits are ORed in; with add false they are cleared with AND NOT, so
     * setBits(0b1010, 0b0010, false) gives 0b1000.
     */
    public static int setBits(int value, int bits, boolean add) {
        if (add)
            return value | bits;
        return value & ~bits;
    }

    public static boolean hasBits(int value, int bits) {
        // True when at least one of the masked bits is set, not only when all of them are.
        return (value & bits) != 0;
    }

    public static int xorBits(int value, int bits) {
        return value ^ bits;
    }

    public static int countSetBits(int value) {
        // Each step adds neighbouring fields of width 1, 2, 4, 8 and 16 bits, so the last field
        // holds the total; 0xFF gives 8. The arithmetic shift pulls the sign bit in for negative
        // values, but each mask drops those extra bits, so -1 still gives 32.
        final int m1 = 0x55555555, m2 = 0x33333333, m4 = 0x0f0f0f0f, m8 = 0x00ff00ff, m16 = 0x0000ffff;
        value = (value & m1) + ((value >> 1) & m1);
        value = (value & m2) + ((value >> 2) & m2);
        value = (value & m4) + ((value >> 4) & m4);
        value = (value & m8) + ((value >> 8) & m8);
        value = (value & m16) + ((value >> 16) & m16);
        return value;
    }

    public static int countSetBits(long value) {
        final long m1 = 0x5555555555555555L,
                m2 = 0x3333333333333333L,
                m4 = 0x0f0f0f0f0f0f0f0fL,
                m8 = 0x00ff00ff00ff00ffL,
                m16 = 0x0000ffff0000ffffL,
                m32 = 0x00000000ffffffffL;

        // The same pairwise scheme takes six rounds for 64 bits; the total is at most 64, so the
        // int cast loses nothing.
        value = (value & m1) + ((value >> 1) & m1);
        value = (value & m2) + ((value >> 2) & m2);
        value = (value & m4) + ((value >> 4) & m4);
        value = (value & m8) + ((value >> 8) & m8);
        value = (value & m16) + ((value >> 16) & m16);
        value = (value & m32) + ((value >> 32) & m32);
        return (int) value;
    }
}
