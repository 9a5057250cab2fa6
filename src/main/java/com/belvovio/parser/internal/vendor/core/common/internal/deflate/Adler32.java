/*
 * Computes Adler-32 checksums, either over a byte array or over a BufferCollection read through
 * getByte, continuing from a prior checksum value. Both overloads split the running value into two
 * 16-bit sums and feed bytes in chunks of at most NMAX. They reduce both sums modulo MODULUS after
 * each chunk and pack them back into one 32-bit result. Callers chain calls by passing the
 * previous result as initial, starting from INITIAL.
 */
package com.belvovio.parser.internal.vendor.core.common.internal.deflate;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;

public final class Adler32 {
    /**
     * Starting checksum: it unpacks to s1 = 1 and s2 = 0, which is the Adler-32 value of zero
     * bytes. It is also what a null buffer returns.
     */
    public static final long INITIAL = 1L;

    /**
     * Largest prime below 65536; both sums are kept below it after every chunk.
     */
    private static final long MODULUS = 65521;

    /**
     * Largest byte count whose sums stay below 2^32 before the next modulo, even if every byte is
     * 0xFF, so reduction only has to happen once per chunk.
     */
    private static final int NMAX = 5552;

    /**
     * Returns the checksum after adding count bytes from buffer starting at offset; a count of
     * zero or less returns the low 32 bits of initial unchanged. Reading past the array end throws
     * ArrayIndexOutOfBoundsException. Example: initial 1 and the single byte 0x61 give s1 = 1 + 97
     * = 98 and s2 = 0 + 98 = 98, so the result is 0x00620062.
     */
    public static long update(final long initial, final byte[] buffer, int offset, int count) {
        // A null buffer discards initial and restarts the checksum at INITIAL rather than
        // throwing.
        if (buffer == null)
        {
            return INITIAL;
        }

        // s1 is the low 16 bits of initial (the byte sum) and s2 the next 16 bits (the sum of the
        // running s1 values).
        long s1 = initial & 0xFFFFFFFF & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;
        long s2 = (initial & 0xFFFFFFFF) >> 16;
        s2 = s2 & 0xFFFFFFFF & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;

        while (count > 0) {
            // Take at most NMAX bytes so the sums are reduced before they could grow past 32 bits.
            int n = Math.min(count, NMAX);
            count -= n;

            // Sixteen bytes per pass, unrolled; each byte adds to s1 and the new s1 adds to s2, so
            // earlier bytes weigh more in s2.
            while (n >= 16) {
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                n -= 16;
            }

            // The guard matters: a do-while entered with n == 0 would decrement to -1 and keep
            // reading past the chunk.
            if (n != 0) {
                do {
                    s1 = ((s1 & 0xFFFFFFFF) + (buffer[offset++] & 0xFF)) & 0xFFFFFFFF;
                    s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                } while (--n != 0);
            }

            // Reducing after every chunk keeps both sums below MODULUS on entry to the next chunk.
            s1 = ((s1 & 0xFFFFFFFF) % MODULUS) & 0xFFFFFFFF;
            s2 = ((s2 & 0xFFFFFFFF) % MODULUS) & 0xFFFFFFFF;
        }

        // Packs s2 into bits 16-31 and s1 into bits 0-15.
        return ((s2 & 0xFFFFFFFF) << 16 & 0xFFFFFFFF | s1 & 0xFFFFFFFF) & 0xFFFFFFFF & 0xFFFFFFFF;
    }

    /**
     * Same arithmetic as the array overload, but each byte comes from buffer.getByte at an
     * absolute offset, so the same bytes give the same checksum.
     */
    public static long update(final long initial, final BufferCollection buffer, int offset, int count) {
        if (buffer == null)
        {
            return INITIAL;
        }

        long s1 = initial & 0xFFFFFFFF & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;
        long s2 = (initial & 0xFFFFFFFF) >> 16;
        s2 = s2 & 0xFFFFFFFF & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;

        while (count > 0) {
            int n = Math.min(count, NMAX);
            count -= n;

            while (n >= 16) {
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                n -= 16;
            }

            if (n != 0) {
                do {
                    s1 = ((s1 & 0xFFFFFFFF) + (buffer.getByte(offset++) & 0xFF)) & 0xFFFFFFFF;
                    s2 = ((s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF)) & 0xFFFFFFFF;
                } while (--n != 0);
            }

            s1 = ((s1 & 0xFFFFFFFF) % MODULUS) & 0xFFFFFFFF;
            s2 = ((s2 & 0xFFFFFFFF) % MODULUS) & 0xFFFFFFFF;
        }

        return ((s2 & 0xFFFFFFFF) << 16 | s1) & 0xFFFFFFFF & 0xFFFFFFFF;
    }

    /**
     * No instances; all members are static.
     */
    private Adler32() {
    }
}
