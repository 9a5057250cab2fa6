/*
 * Supplies the bit-level work shared by the Huffman decoders: refilling a bit buffer from the
 * marker reader, decoding symbols through a lookahead table with a bit-by-bit fallback,
 * sign-extending coefficient bits and handling restarts. Helpers take the buffer wrapped in a
 * one-element array so they can update it. The exhausted flag is set when a marker stops the input
 * and is cleared only in handleRestart.
 */
package com.belvovio.parser.internal.c.a.e.internal.huffman;

import com.belvovio.parser.internal.c.a.e.internal.jpeg.JpegConstants;
import com.belvovio.parser.internal.c.a.e.internal.tiling.Canvas;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegMarkerReader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegSegmentArray;

public abstract class HuffmanDecoderBase
{
    /**
     * Entry n is -(2^n - 1); adding it to an n-bit value below extendLimits[n] gives the matching
     * negative coefficient.
     */
    private static final int[] extendOffsets =
    {
            0,
            -1,
            -3,
            -7,
            -15,
            -31,
            -63,
            -127,
            -255,
            -511,
            -1023,
            -2047,
            -4095,
            -8191,
            -16383,
            -32767
    };

    /**
     * Entry n is 2^(n-1), the smallest n-bit value with its top bit set; entry 0 is 0, so size 0
     * is never adjusted.
     */
    private static final int[] extendLimits =
    {
            0,
            0x1,
            0x2,
            0x4,
            0x8,
            0x10,
            0x20,
            0x40,
            0x80,
            0x100,
            0x200,
            0x400,
            0x800,
            0x1000,
            0x2000,
            0x4000
    };

    protected final JpegMarkerReader stream;

    protected Canvas scan;
    protected int restartCounter;
    protected int[] dcPredictions;
    protected BitBuffer bitBuffer = new BitBuffer();
    /**
     * Set when a marker ends the data and zeros had to be fed in; decodeMcu then skips decoding.
     */
    protected boolean exhausted = false;

    protected HuffmanDecoderBase(Canvas canvas)
    {
        scan = canvas;
        stream = canvas.getReader();
        dcPredictions = new int[JpegConstants.MAX_COMPONENTS];
    }

    public Canvas getScan()
    {
        return scan;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] value, BitBuffer[] bitBuffer)
    {
        int length = 0;
        int index = length;
        if (bitBuffer[0].count < JpegConstants.LOOKAHEAD_BITS)
        {
            if (!fillBitBuffer(bitBuffer, 0))
            {
                value[0] = -1;
                return false;
            }
            // A marker can leave too few bits for a table lookup, so decoding then starts bit by
            // bit from a one-bit code.
            if (bitBuffer[0].count < JpegConstants.LOOKAHEAD_BITS)
            {
                length = index = 1;
            }
        }
        // Try the lookahead table first
        if (index == 0)
        {
            // The next LOOKAHEAD_BITS bits index the table; a non-zero length means the whole code
            // fits, and only that many bits are consumed.
            int peeked = peekBits(JpegConstants.LOOKAHEAD_BITS, bitBuffer[0].copy());
            int len = table.getLookupLengths()[peeked];
            if (len != 0)
            {
                int[] cnt = new int[] { bitBuffer[0].count };
                consumeBits(len, cnt);
                bitBuffer[0].count = cnt[0];
                value[0] = table.getLookupValues()[peeked];
                return true;
            }
            length = JpegConstants.LOOKAHEAD_BITS + 1;
        }
        value[0] = decodeSlow(bitBuffer, table, length);
        if (value[0] < 0)
            return false;
        return true;
    }

    // Decodes a symbol bit by bit when the lookahead table cannot be used
    protected int decodeSlow(BitBuffer[] bitBuffer, HuffmanTable table, int length)
    {
        int code;
        // T.81 F.2.2.3
        if (!ensureBits(length, bitBuffer))
            return -1;
        code = takeBits(length, bitBuffer);
        // While the code read so far is above the largest code of its length it cannot be
        // complete, so one more bit is appended.
        while (code > table.getMaxCodes()[length])
        {
            code <<= 1;
            if (!ensureBits(1, bitBuffer))
                return -1;
            code |= takeBits(1, bitBuffer);
            ++length;
        }
        if (length > 16)
            return 0;
        // valPtrs maps the code to a slot in the symbol list; the mask reads the stored byte as 0
        // to 255.
        return (table.getSymbols()[code + table.getValPtrs()[length]]) & 0xff;
    }

    public abstract boolean decodeMcu(JpegSegmentArray block1);

    public abstract void reset();

    protected boolean fillBitBuffer(BitBuffer[] bitBuffer, int col)
    {
        boolean isFlagReached = false;
        // Load bytes until at least 25 bits are buffered, stopping at a marker
        if (stream.getPendingMarker() == 0)
        {
            // Filling stops at 25 or more bits, so at most 32 are ever held; older bits above
            // count stay in place and are masked off when read.
            while (bitBuffer[0].count < 25)
            {
                int b = 0;
                // After 0xff a zero byte stands for a literal 0xff, any other byte is a marker
                b = 0;
                int[] tempArray = new int[] { b };
                stream.readByte(tempArray);
                b = tempArray[0];
                // Found a marker. Save it for later.
                if (b == 0xff)
                {
                    do
                    {
                        tempArray[0] = b;
                        stream.readByte(tempArray);
                        b = tempArray[0];
                    }
                    while (b == 0xff);
                    // Found a non-zero byte after 0xff. Stop here and remember the marker for later.
                    if (b != 0)
                    {
                        stream.setPendingMarker(b);
                        isFlagReached = true;
                        break;
                    }
                    b = 0xff;
                }
                // Found a normal byte
                bitBuffer[0].bits = (bitBuffer[0].bits << 8) | b;
                bitBuffer[0].count += 8;
            }
        }
        else
            isFlagReached = true;
        if (isFlagReached)
        {
            // We couldn't read enough bits to satisfy the request, so feed zeros instead.
            if (col > bitBuffer[0].count)
            {
                if (!exhausted)
                    exhausted = true;
                // Zeros are shifted in below the held bits up to 25, so the pending read succeeds
                // and sees zero bits.
                bitBuffer[0].bits = (bitBuffer[0].bits << (25 - bitBuffer[0].count));
                bitBuffer[0].count = 25;
            }
        }
        return true;
    }

    /**
     * rrrr is the bit count: ssss 1 with 2 bits is below 2 and gives 1 - 3 = -2, while 3 stays 3.
     */
    protected static int extend(int ssss, int rrrr)
    {
        if (ssss < extendLimits[rrrr])
            return ssss + extendOffsets[rrrr];
        else
            return ssss;
    }

    // Ensures the buffer holds at least the requested number of bits, reading more if needed
    protected boolean ensureBits(int temp16, BitBuffer[] bitBuffer)
    {
        if (bitBuffer[0].count >= temp16)
            return true;
        return fillBitBuffer(bitBuffer, temp16);
    }

    /**
     * Reads the topmost unread bits: with count 8 and bits 10110110, taking 3 drops count to 5 and
     * returns 101, which is 5.
     */
    protected static int takeBits(int temp16, BitBuffer[] bitBuffer)
    {
        bitBuffer[0].count -= temp16;
        return (bitBuffer[0].bits >> bitBuffer[0].count) & ((1 << temp16) - 1);
    }

    protected static int peekBits(int length, BitBuffer Buffer)
    {
        return (Buffer.bits >> (Buffer.count - length)) & ((1 << length) - 1);
    }

    protected static void consumeBits(int n, int[] count)
    {
        count[0] -= n;
    }

    /**
     * The number of whole unread bytes goes to the stream's addPadding, then every buffered bit is
     * discarded.
     */
    protected void alignBitStream()
    {
        stream.addPadding(bitBuffer.count / 8);
        bitBuffer.count = 0;
    }

    protected void handleRestart()
    {
        alignBitStream();
        // Advance over the RST marker and reset the DC predictors
        if (!stream.advanceRestart())
            throw new com.belvovio.parser.internal.c.a.e.system.exceptions.Exception("Invalid jpeg marker");
        for (int i = 0; i < dcPredictions.length; ++i)
            dcPredictions[i] = 0;
        restartCounter = scan.getLength();
        // exhausted is cleared only when no marker is still pending, so decodeMcu resumes decoding
        // after the restart.
        if (stream.getPendingMarker() == 0)
            exhausted = false;
    }
}
