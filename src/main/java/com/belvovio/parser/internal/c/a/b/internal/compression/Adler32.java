package com.belvovio.parser.internal.c.a.b.internal.compression;

/**
 * Adler-32 checksum, as used by zlib.
 */
final class Adler32
{
    public static final long INITIAL_VALUE = 1L;

    /**
     * largest prime smaller than 65536.
     */
    private static final long MODULUS = 65521L;

    // The NMAX constant limits how many bytes are summed before
    // the modulus is applied.
    private static final int NMAX = 5552;

    public static long update(long value, byte[] bytes, int index, int size)
    {
      	// A null array returns the initial value regardless of the value passed in.
      	if (bytes == null)
        {
		    return INITIAL_VALUE;
      	}

        // The previous checksum is split into its two running sums.
        long s1 = value & 0xFFFF;
        long s2 = (value >> 16) & 0xFFFF;

        while (size > 0)
        {
            int k = size < NMAX ? size : NMAX;
            size -= k;
            while (k >= 16)
            {
      		    // 16 bytes are processed at a time to avoid checking k after each byte.
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                s1 += (bytes[index++] & 0xff); s2 += s1;
                k -= 16;
      	    }

            if (k != 0)
            {
      		    do
                {
                    s1 += (bytes[index++] & 0xff);
                    s2 += s1;
      		    }
                while (--k != 0);
            }
            s1 %= MODULUS;
            s2 %= MODULUS;
        }

        // s2 goes in the upper 16 bits and s1 in the lower; the empty case with value 1 gives 1.
        return ((s2 << 16) | s1) & 0xffffffffL;
  	}
}
