package com.belvovio.parser.internal.c.a.e.internal.support;

/**
 * Class implements biteness converter.
 */
public class EndianSwap
{
    /**
     * Swaps big-endian intto little-endian, or vice-versa.
     *
     * @param value Int-value.
     * @return Swapped value.
     */
    public static int swapInt(int value)
    {
        // Example: 0x11223344 becomes 0x44332211; the final mask drops any sign bits the long may
        // carry.
        long l = value;
        long swapped = (l & 0x000000FFL) << 24 |
                       (l & 0x0000FF00L) << 8  |
                       (l & 0x00FF0000L) >> 8  |
                       (l & 0xFF000000L) >> 24;
        return (int)(swapped & 0xFFFFFFFFL);
    }

    /**
     * Swaps the byte order of the low 32 bits of the value. Used to swap big-endian to little-endian or vice-versa.
     *
     * @param value Long value to swap.
     * @return Swapped value as an unsigned 32-bit number.
     */
    public static long swapLong(long value)
    {
        // Bits above 32 are ignored, so the result always lies in 0..0xFFFFFFFF.
        long swapped = (value & 0x000000FFL) << 24 |
                       (value & 0x0000FF00L) << 8  |
                       (value & 0x00FF0000L) >> 8  |
                       (value & 0xFF000000L) >> 24;
        return swapped & 0xFFFFFFFFL;
    }

    public static short swapShort(short value)
    {
        // Masking first stops sign extension; for example, (short)0x80FF swaps to (short)0xFF80.
        return (short)swap16(value & 0xFFFF);
    }

    public static int swap16(int value)
    {
        int result = (value & 0x00FF) << 8;
        result |=    (value & 0xFF00) >> 8;
        return result;
    }
}
