/*
 * Provides the bit-level Huffman reading shared by decoders. fillBits pulls bytes from the stream
 * into a BitBuffer, hasBits, takeBits and peekBits read from its top, and decodeSymbol tries a
 * table's fast lookup before falling back to decodeValue's bit-by-bit search. extend turns the raw
 * bits that follow a symbol into a signed coefficient. Subclasses choose the tables and run the
 * per-block loop, using the DC predictors held here.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.decoding2.BlockData;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.JpegStream2;
import com.belvovio.parser.internal.export.html.core.internal.tables.JpegConstants2;
import com.belvovio.parser.internal.export.html.core.system.exceptions.NotImplementedException;

public abstract class HuffmanDecoderBase {

    /**
     * For bit length n the threshold is 2^(n-1) and the mask is 1-2^n; n=0 leaves the value
     * unchanged.
     */
    private static final int[] extendMasks = new int[]{0x0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    private static final int[] extendThresholds = new int[]{0x0, 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000};

    protected static final int maxCodeBits = 32;
    /**
     * Filling stops once 25 or more bits are held; since each step adds 8 bits, the count tops out
     * at 32, the width of the int value.
     */
    protected static final int fillThreshold = 25;

    protected final JpegStream2 bitStream;
    protected final int[] dcPredictors;
    protected DecoderState scan;


    protected HuffmanDecoderBase(DecoderState scan) {
        this.scan = scan;
        this.bitStream = scan.getStream();
        this.dcPredictors = new int[JpegConstants2.MAX_COMPONENTS];
    }


    public DecoderState getScan() {
        return this.scan;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] value, BitBuffer[] bitBuffer) {
        int MaxCodeLength;
        int code = 0;
        int invalidValue = -1;
        // Fewer than FAST_BITS bits forces a refill; if the stream still cannot supply them,
        // lookup falls back to the bit-by-bit path starting at length 1.
        boolean decodeRequired = bitBuffer[0].bitCount < JpegConstants2.FAST_BITS;

        if (decodeRequired) {
            if (!this.fillBits(bitBuffer, 0)) {
                value[0] = invalidValue;
                return false;
            }
            decodeRequired = bitBuffer[0].bitCount < JpegConstants2.FAST_BITS;
        }

        if (!decodeRequired) {
            code = peekBits(JpegConstants2.FAST_BITS, bitBuffer[0].copy());

            // A non-zero fast entry is the code's length in bits, and only that many bits are
            // consumed. The peek itself leaves the buffer untouched, and the symbol comes from the
            // fast value table at the same index.
            int tempCode = table.getFastCodes()[code];
            if ((tempCode) != 0) {
                final int[] bitCount = new int[1];
                bitCount[0] = bitBuffer[0].bitCount;
                consumeBits(tempCode, bitCount);
                bitBuffer[0].bitCount = bitCount[0];
                value[0] = table.getFastValues()[code];
                return true;
            }
            // On a fast miss the code is longer than FAST_BITS, so the search starts at
            // FAST_BITS+1 bits; the peeked bits were never consumed and are read again.
            MaxCodeLength = JpegConstants2.FAST_BITS + 1;
        } else {
            MaxCodeLength = 1;
        }

        value[0] = decodeValue(bitBuffer, table, MaxCodeLength);
        if (value[0] < 0) {
            return false;
        }
        return true;
    }

    protected int decodeValue(BitBuffer[] bitBuffer, HuffmanTable table, int MaxCodeLength) {
        int length;

        int value;

        int code;

        length = MaxCodeLength;

        if (!this.hasBits(length, bitBuffer)) {
            return -1;
        }

        code = this.takeBits(length, bitBuffer);
        // Grows the code one bit at a time until it is no larger than the table's biggest code of
        // that length; e.g. a 3-bit code 0b110 above maxCode[3] becomes 0b110x at length 4. Past
        // 16 bits the result is 0 rather than a table lookup.
        while (code > table.getMaxCode()[length]) {
            code <<= 1;
            if (!this.hasBits(1, bitBuffer)) {
                return -1;
            }
            code |= this.takeBits(1, bitBuffer);
            ++length;
        }

        if (length > 16) {
            return 0;
        } else {
            // valueOffset[length] maps a code of that length to its index in the symbol list; &
            // 0xFF yields 0..255, so only the earlier -1 returns are negative.
            value = table.getValues()[code + table.getValueOffset()[length]] & 0xFF;
            return value;
        }
    }

    public abstract boolean decodeBlock(BlockData block);

    public abstract void reset();

    protected static int unsupported(HuffmanTable table) {
        throw new NotImplementedException();
    }

    protected boolean fillBits(BitBuffer[] bitBuffer, int required) {
        boolean marker = false;
        // No bytes are read while markerFlag() is non-zero, so later fills leave the buffer as it
        // is.
        if (this.bitStream.markerFlag() == 0) {

            while (bitBuffer[0].bitCount < fillThreshold) {
                int byteValue = 0;
                final int[] value = new int[1];
                value[0] = byteValue;
                this.bitStream.readByte(value);
                byteValue = value[0];
                // 0xFF followed by 0x00 is a stuffed data byte and adds 255; extra 0xFF bytes are
                // skipped, and any other follower is recorded with setMarker and stops the fill.
                if (byteValue == 255) {
                    do {
                        value[0] = byteValue;
                        this.bitStream.readByte(value);
                        byteValue = value[0];
                    } while (byteValue == 255);

                    if (byteValue != 0) {
                        this.bitStream.setMarker(byteValue);
                        marker = true;
                        break;
                    }
                    byteValue = 255;
                }
                // Each byte shifts in at the bottom; older bits pushed past 32 fall off the top,
                // which is harmless because at most 32 are held.
                bitBuffer[0].value = bitBuffer[0].value << 8 | byteValue;
                bitBuffer[0].bitCount += 8;
            }
        }

        // When this call met a marker and still holds fewer than the required bits, zero bits are
        // appended to make 25; e.g. 10 held bits become value << 15 with a count of 25.
        if (marker && required > bitBuffer[0].bitCount) {
            bitBuffer[0].value <<= 25 - bitBuffer[0].bitCount;
            bitBuffer[0].bitCount = 25;
        }
        return true;
    }

    // turns a magnitude-category value into its signed coefficient
    protected static int extend(int value, int bits) {
        // Example with bits 3: raw 2 is below 4 and becomes 2-7=-5, while raw 6 stays 6; this
        // undoes the encoder's one's-complement form of negative values.
        if (value < extendThresholds[bits]) {
            value += extendMasks[bits];
        }

        return value;
    }

    protected boolean hasBits(int bitCount, BitBuffer[] bitBuffer) {
        return bitBuffer[0].bitCount >= bitCount || fillBits(bitBuffer, bitCount);
    }

    protected static int takeBits(int bitCount, BitBuffer[] bitBuffer) {
        // Consumes bits from the top: with value 0b1011 and a count of 4, takeBits(3) drops the
        // count to 1 and returns 0b101 = 5.
        bitBuffer[0].bitCount -= bitCount;
        return bitBuffer[0].value >> bitBuffer[0].bitCount & (1 << bitCount) - 1;
    }

    protected static int peekBits(int bitCount, BitBuffer bitBuffer) {
        // Does the same read as takeBits without changing the count; bitCount must be at least the
        // requested width.
        return bitBuffer.value >> (bitBuffer.bitCount - bitCount) & (1 << bitCount) - 1;
    }

    protected static void consumeBits(int bitCount, int[] bitBuffer) {
        bitBuffer[0] -= bitCount;
    }
}
