/*
 * Static bit helpers: byte-order swaps used by BigEndianBinaryReader, mask set and test helpers,
 * and branch-free population counts.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ClsCompliant;

public class BitUtils
{
    public static int reverseBytes32(int value)
    {
        return (int)(reverseBytes64(value) & 0xffffffffL);
    }

    @ClsCompliant(isCompliant = false)
    public static long reverseBytes64(long value)
    {
        // Only the low 32 bits are read and swapped, so the result is a long between 0 and
        // 0xFFFFFFFF. For example 0x11223344 becomes 0x44332211, and bits above 32 are dropped.
        return ((((((value & 0xffffffffL) & 0xFFL)) << 24) & 0xffffffffL) | (((((value & 0xffffffffL) & 0xFF00L)) << 8) & 0xffffffffL) |
                (((((value & 0xffffffffL) & 0xFF0000L)) >> 8)) | (((((value & 0xffffffffL) & 0xFF000000L)) >> 24)));
    }

    public static short reverseBytes16(short value)
    {
        // Swapping through reverseUInt16 and casting back to short turns -256 (0xFF00) into 255
        // (0x00FF).
        return (short)(reverseUInt16(value) & 0xffff);
    }

    @ClsCompliant(isCompliant = false)
    public static int reverseUInt16(int value)
    {
        return ((((value & 0xFFFF) & 0xFF) << 8) | (((value & 0xFFFF) & 0xFF00) >> 8));
    }

    /**
     * Set bits specified by 'mask' depending on 'value'.
     */
    public static int setBits(int bits, int mask, boolean value)
    {
        // For example setBits(0b1010, 0b0001, true) gives 0b1011, and setBits(0b1010, 0b0010,
        // false) gives 0b1000.
        return value ? bits | mask : bits & ~mask;
    }

    public static boolean hasBits(int value, int bits)
    {
        return ((value & bits) != 0);
    }

    public static int xorInt(int left, int right)
    {
        return left ^ right;
    }

    /// <summary>
    /// Returns the number of bits that are set to 1 in the input.
    /// </summary>
    public static int bitCount32(int value)
    {
        int x = value;
        // Counts bits per 2-bit field, then per nibble, then per byte, and the shifts by 8 and 16
        // add the byte counts into the low byte. The 0x3f mask keeps that total, which is at most
        // 32; 0xFF gives 8.
        x -= ((x >> 1) & 0x55555555);
        x = (((x >> 2) & 0x33333333) + (x & 0x33333333));
        x = (((x >> 4) + x) & 0x0f0f0f0f);
        x += (x >> 8);
        x += (x >> 16);
        return (x & 0x0000003f);
    }

    /// <summary>
    /// Returns the number of bits that are set to 1 in the input.
    /// </summary>
    public static int bitCount64(long value)
    {
        long x = value;
        // The same folding with one more shift by 32; the 0x7f mask keeps a total of at most 64,
        // so -1L gives 64.
        x -= (x >> 1) & 0x5555555555555555l;
        x = ((x >> 2) & 0x3333333333333333l) + (x & 0x3333333333333333l);
        x = ((x >> 4) + x) & 0x0f0f0f0f0f0f0f0fl;
        x += x >> 8;
        x += x >> 16;
        x += x >> 32;
        return (int)(x & 0x000000000000007fl);
    }
}
