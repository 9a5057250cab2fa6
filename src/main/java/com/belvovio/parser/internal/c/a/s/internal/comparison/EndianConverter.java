/*
 * Reverses the byte order of 16-bit and 32-bit values. The signed versions first widen the value
 * to an unsigned form, then narrow the swapped result back.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

public class EndianConverter
{
   
    public static int swapInt(int value) {
        // Masking with 0xffffffffL stops sign extension, so swapLong sees only the four low bytes;
        // for example, 0x12345678 becomes 0x78563412.
        return (int) swapLong(value & 0xffffffffL);
    }

    public static long swapLong(long value) {       
        long b1 = value  & 255;
        long b2 = (value  >> 8) & 255;
        long b3 = (value  >> 16) & 255;
        long b4 = (value  >> 24) & 255;

        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    public static short swapShort(short value)  {
        return (short) swapUShort(value & 0xffff);
    }

    public static int swapUShort(int value) {
        int b1 = value & 255;
        int b2 = (value >> 8) & 255;
        // For example, 0x1234 becomes 0x3412.
        return (b1 << 8 | b2 << 0) & 0xffff;
    }

}
