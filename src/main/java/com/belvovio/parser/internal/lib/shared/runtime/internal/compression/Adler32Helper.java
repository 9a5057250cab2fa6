/*
 * Computes an Adler-32 checksum incrementally. update takes the running value, splits it into its
 * two 16-bit sums, folds in the bytes and packs the sums back together. A caller starts from
 * INITIAL and passes each returned value into the next call, so the data may arrive in pieces.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

/**
 * A helper class, which is used to compute adler-32 checksum.
 */
final class Adler32Helper
{
    /**
     * Start value for a new checksum: the low sum is 1 and the high sum is 0.
     */
    public static final long INITIAL = 1;
    
    private static final long BASE = 65521; // largest prime smaller than 65536
    private static final int NMAX = 5552;
    // NMAX is the largest n such that 255n(n+1)/2 + (n+1)(BASE-1) <= 2^32-1
    
    public static long update(long checksum, byte[] data, int start, int len) 
    {
    	// A null array drops the running value and restarts at INITIAL, whatever checksum was
    	// passed in.
    	if (data == null) return INITIAL;
    	
        long s1 = (checksum & 0xFFFFFFFFL) & 0xFFFFL;
        long s2 = ((checksum & 0xFFFFFFFFL) >> 16) & 0xFFFFL;
        int k;
    	
        while (len > 0) 
        {
            // The modulo-BASE reductions wait until a chunk of at most NMAX bytes has been summed,
            // and the NMAX bound keeps both sums within 32 bits until then.
            k = len < NMAX ? len : NMAX;
            len -= k;
            while (k >= 16) 
            {
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                k -= 16;
            }
            if (k != 0) 
            {
                do
                {
                    s1 += (data[start++] & 0xFFL); s2 += (s1 & 0xFFFFFFFFL);
                }
                while (--k != 0);
            }
            s1 %= BASE;
            s2 %= BASE;
        }
        // The high sum goes in the upper 16 bits. For example, the single byte 0x61 from INITIAL
        // gives s1 = 98 and s2 = 98, so the result is 0x00620062.
        return ((s2 << 16) & 0xFFFFFFFFL) | (s1 & 0xFFFFFFFFL);
    }
}
