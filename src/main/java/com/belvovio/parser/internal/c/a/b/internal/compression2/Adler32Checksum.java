/*
 * Computes the Adler-32 checksum of a byte range, continuing from a previous checksum so data can
 * be fed in pieces. The low 16 bits of initial give the byte sum s1 and the high 16 bits give the
 * running sum of sums s2. Bytes are added in blocks of at most NMAX, with the modulo taken once
 * per block, and the two sums are packed back as s2 << 16 | s1.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression2;

public class Adler32Checksum 
{
	public static final long INITIAL = 1;
	
    /** largest prime smaller than 65536 */
    private static final long MODULUS = 65521L;

    /**
     * The number of bytes to process before the sums have to be taken modulo 65521.
     * 5552 is the largest n such that 255n(n+1)/2 + (n+1)(65520) <= 2^32-1
     */
    private static final int NMAX = 5552;
	
    /**
     * A null input returns INITIAL whatever initial was, and a length of zero or less returns the
     * low 32 bits of initial. For example, update(1, {'a'}, 0, 1) gives s1 = 1 + 97 = 98 and s2 =
     * 0 + 98 = 98, so the result is 0x00620062.
     */
    public static long update(long initial, byte[] input, int offset, int length)
    {
        if (input == null)
        {
            return INITIAL; 
        }

        // The masks keep each sum as an unsigned 32-bit value held in a long.
        long s1 = initial & 0xFFFFffffL & 0xFFFFL & 0xFFFFffffL & 0xFFFFffffL;
        long s2 = (initial & 0xFFFFffffL) >> 16 & 0xFFFFffffL & 0xFFFFL & 0xFFFFffffL & 0xFFFFffffL;

        long n;

        while (length > 0)
        {
            n = length < NMAX ? length : NMAX;
            length -= n;
            // Sixteen bytes are summed per pass with the loop unrolled, and the do-while handles
            // the 1 to 15 bytes left in the block.
            while (n >= 16)
            {
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                n -= 16;
            }
            if (n != 0)
            {
                do
                {
                    s1 = (s1 & 0xFFFFffffL) + (input[offset++] & 0xFF) & 0xFFFFffffL;
                    s2 = (s2 & 0xFFFFffffL) + (s1 & 0xFFFFffffL) & 0xFFFFffffL;
                }
                while (--n != 0);
            }
            // Both sums end each block below 65521, so the packed result fits in 32 bits and can
            // be passed back as initial for the next piece.
            s1 = (s1 & 0xFFFFffffL) % MODULUS & 0xFFFFffffL;
            s2 = (s2 & 0xFFFFffffL) % MODULUS & 0xFFFFffffL;
        }

        return ((s2 & 0xFFFFffffL) << 16 | s1) & 0xFFFFffffL & 0xFFFFffffL;
    }
}
