/*
 * Computes the reflected CRC-32 using a 256-entry lookup table built once in a static block from
 * the polynomial 0xEDB88320. The running register crc starts at all ones. update(byte[], ...) and
 * compute fold bytes into it and count them in totalLength, while getValue and compute return its
 * complement as an int. update(int, byte) and step work on a caller-supplied value and leave the
 * field untouched.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.lib.shared.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.lib.shared.runtime.internal.streams.Stream2;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.ArgumentException;

/**
 * Computes CRC-32 checksums.
 */
class Crc32
{
	// Indexing polynomial
    private static final long POLY = 0xEDB88320L;
    // Number of bytes to buffer.
    private static final int BUFFER_SIZE = 8192;
    /**
     * Entry n holds the register effect of shifting byte n through eight rounds of the polynomial.
     */
    private static final long[] TABLE;
    
    private long crc = 0xFFFFFFFFL;
    private long totalLength;
    
    public int getValue()
    {
    	return ElementCaster.castToInt(~ElementCaster.castToLong(this.crc, 10), 10);
    }

    public long getTotalLength()
    {
        return this.totalLength;
    }

    static
    {
        long c;
     
        TABLE = new long[256];
     
        for (long n = 0; ElementCaster.castToLong(n, 10) < 256; n++)
        {
            c = n;

            for (long k = 8; ElementCaster.castToLong(k, 10) > 0; k--)
            {
                // When the low bit is set, the polynomial is XORed in after the shift; this is the
                // least-significant-bit-first form.
                if (ElementCaster.castToLong(Long.valueOf(ElementCaster.castToLong(Long.valueOf(c), 10) & 1), 10) == 1)
                    c = ElementCaster.castToLong(ElementCaster.castToLong(POLY, 10) ^ (ElementCaster.castToLong(ElementCaster.castToLong(c, 10) >> 1, 10)), 10);
                else
                    c = ElementCaster.castToLong(ElementCaster.castToLong(c, 10) >> 1, 10);
            }

            TABLE[(int)n] = c;
        }
    }

    public int update(int val, byte b)
    {
    	return step(ElementCaster.castToLong(Integer.valueOf(val), 9), b);
    }

    public int compute(Stream2 input)
    {
        return compute(input, null);
    }

    public int compute(Stream2 input, Stream2 output)
    {
        if (input == null)
            throw new ArgumentException("CompressorException: The input stream must not be null.");

        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;
        int bytesToRead = buffer.length;

        // Only the byte count restarts here; crc keeps any value left by earlier updates on this
        // instance.
        totalLength = 0;
        bytesRead = input.read(buffer, 0, bytesToRead);

        // When output is given, each chunk read is also written to it, so the input is hashed and
        // copied in one pass.
        if (output != null)
            output.write(buffer, 0, bytesRead);

        while (bytesRead > 0)
        {
            update(buffer, 0, bytesRead);

            bytesRead = input.read(buffer, 0, bytesToRead);

            if (output != null)
                output.write(buffer, 0, bytesRead);
        }

        return ElementCaster.castToInt(~ElementCaster.castToLong(this.crc, 10), 10);
    }

    public void update(byte[] input, int startIndex, int count)
    {
        if (input == null)
            throw new ArgumentException("CompressorException: The data buffer must not be null.");

        for (int i = 0; i < count; i++)
        {
            // Indexes the table with the low byte of crc XOR the input byte and shifts the rest of
            // crc down 8. crc stays within 32 bits because every table value does.
            crc = (long)(crc >> 8) ^ TABLE[(int)((long)(input[startIndex + i] & 0xFF) ^ crc & 0xFF)];
        }

        totalLength += count;
    }

    int step(long crc, byte val)
    {
    	long result = ElementCaster.castToLong(TABLE[(int)ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong(crc, 10) ^ ElementCaster.castToLong(val, 6), 10) & 0xFF, 10)], 10);
        // Performs the same table step as the array update, but for one byte, and returns the new
        // register as an int.
        return ElementCaster.castToInt((result ^ (ElementCaster.castToLong(ElementCaster.castToLong(crc, 10) >> 8, 10))), 10);
    }
}
