package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.BlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegMarkerReader;

/**
 * Shared Huffman bit reading. In the IntPair, First holds the buffered bits with the newest at the
 * low end, and Second counts the valid bits. Helpers take it boxed in a one-element array so they
 * can replace it.
 */
public abstract class ScanDecoder {
    /**
     * For index i, negativeMasks holds 1 - 2^i and powersOfTwo holds 2^(i-1); extend uses both,
     * for sizes 0 to 15.
     */
    private static final int[] negativeMasks = new int[]{
            0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767
    };
    private static final int[] powersOfTwo = new int[]{
            0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384
    };

    /**
     * Bit width of int.
     */
    protected static final int bitWidth = 32;
    /**
     * Extra bits threshold.
     * <p>
     * Extra bits threshold for fast bit filling.
     */
    protected static final int fillThreshold = bitWidth - 7;
    /**
     * The bit reader.
     */
    protected final JpegMarkerReader bitReader;
    /**
     * DC predictions.
     */
    protected int[] dcPredictions;
    /**
     * The frame info.
     */
    protected JpegDecodeContext frameInfo;
    /**
     * The restart counter.
     */
    protected int restartCounter;
    /**
     * The bit buffer.
     */
    protected IntPair bitBuffer;
    /**
     * Indicates whether the end of the data was reached.
     */
    protected boolean endOfData;

    {
        bitBuffer = new IntPair();
        endOfData = false;
    }

    /**
     * The Scan Decoder.
     *
     * @param context Frame header.
     */
    protected ScanDecoder(JpegDecodeContext context) {
        frameInfo = context;
        bitReader = context.getReader();
        dcPredictions = new int[CodecSettings.maximumNumberOfComponents];
    }

    /**
     * Frame info.
     */
    public JpegDecodeContext getFrameInfo() {
        return frameInfo;
    }

    /**
     * Decodes Huffman coefficient.
     *
     * @param table     Huffman table.
     * @param result    Decoded result.
     * @param bitBuffer Bit buffer.
     * @return Success.
     */
    public boolean decodeCoefficient(HuffmanTable table, int[] result, IntPair[] bitBuffer) {
        int sym;
        boolean slowPath = false;

        // The fast path needs defaultTile bits for a table lookup; if filling cannot supply them,
        // decoding goes bit by bit.
        if (bitBuffer[0].Second < CodecSettings.defaultTile) {
            if (!fillBits(bitBuffer, 0)) {
                result[0] = -1;
                return false;
            }
            if (bitBuffer[0].Second < CodecSettings.defaultTile) {
                slowPath = true;
            }
        }

        if (!slowPath) {
            int peekedBits = peekBits(CodecSettings.defaultTile, bitBuffer[0].copy());
            // A nonzero getLookup entry is the number of bits to consume, and getLookupLengths
            // holds the decoded value. Zero means the code is longer than the lookup width.
            if ((sym = table.getLookup()[peekedBits]) != 0) {
                int[] boxed = new int[]{bitBuffer[0].Second};
                decrementCounter(sym, boxed);
                bitBuffer[0].Second = boxed[0];

                result[0] = table.getLookupLengths()[peekedBits];
                return true;
            }
            // The slow path resumes at defaultTile + 1 bits, because the lookup has already ruled
            // out shorter codes.
            sym = CodecSettings.defaultTile + 1;  // codes longer than HUFF_TABLE_BITS + index of 1st long code
        } else {
            sym = 1; // skip stage 1, we already know it is a long code
        }

        // stage 2 esc, the code must have more bits than HUFF_TABLE_BITS
        result[0] = decodeSymbol(bitBuffer, table, sym);
        if (result[0] < 0) {
            return false;
        }

        return true;
    }

    /**
     * Decode next scan chunk.
     *
     * @param rows Blocks rows.
     * @return Success.
     */
    public abstract boolean decodeBlock(BlockBuffer rows);

    /**
     * Prepares the decoder for the next set of scans.
     */
    public abstract void prepare();

    /**
     * Decode next symbol from bit stream.
     *
     * @param filler Bit buffer.
     * @param table  Huffman table.
     * @param init   Initial position.
     * @return Decoded symbol.
     */
    protected int decodeSymbol(IntPair[] filler, HuffmanTable table, int init) {
        int i = init;

        if (!ensureBits(i, filler)) {
            return -1;
        }

        int code = readBits(i, filler);

        // The code grows one bit at a time until it does not exceed the maximum code for its
        // length.
        while (code > table.getMaxCodes()[i]) {
            code <<= 1;

            if (!ensureBits(1, filler)) {
                return -1;
            }

            code |= readBits(1, filler);

            ++i;
        }

        // A code longer than 16 bits yields symbol 0 rather than an error.
        if (i > 16) {
            return 0;
        }

        // getValueOffsets maps a code of length i to its place in the symbol list; the mask reads
        // the symbol as unsigned.
        return table.getSymbols()[code + table.getValueOffsets()[i]] & 0xff;
    }

    /**
     * Always throws.
     *
     * @param table Huffman table.
     * @return Int.
     */
    protected static int fail(HuffmanTable table) {
        throw new NotImplementedException2();
    }

    /**
     * Fill bit buffer.
     *
     * @param bitBuffer Bit buffer.
     * @param bitsNeeded Bits needed.
     * @return Success.
     */
    protected boolean fillBits(IntPair[] bitBuffer, int bitsNeeded) {
        boolean noMoreData = false;

        // if there's a marker, stop filling
        if (bitReader.getMarker() != 0) {
            noMoreData = true;
        } else {
            while (bitBuffer[0].Second < fillThreshold) {
                // read the next byte into the buffer
                int n = 0;

                int[] boxed = new int[]{0};
                bitReader.readByte(boxed);
                n = boxed[0];

                // Runs of 0xFF are skipped. 0xFF followed by 0x00 is a stuffed 0xFF data byte; any
                // other follower is a marker, which is saved and stops filling.
                if (n == 0xFF) {
                    do {
                        boxed[0] = n;
                        bitReader.readByte(boxed);
                        n = boxed[0];
                    }
                    while (n == 0xFF);

                    if (n == 0) {
                        n = 0xFF;
                    } else {
                        bitReader.setMarker(n);
                        noMoreData = true;
                        break;
                    }
                }

                bitBuffer[0].First = ((int) bitBuffer[0].First << 8) | ((int) n);
                bitBuffer[0].Second += 8;
            }
        }

        // If data ended with fewer bits than requested, endOfData is set and zero bits are padded
        // up to fillThreshold, so callers still get a value; this method returns true in every
        // case.
        if (noMoreData && bitsNeeded > bitBuffer[0].Second) {
            if (!this.endOfData) {
                this.endOfData = true;
            }

            // we can continue and pad with zeros
            bitBuffer[0].First <<= fillThreshold - bitBuffer[0].Second;
            bitBuffer[0].Second = fillThreshold;
        }

        return true;
    }

    /**
     * Extends sign bit.
     *
     * @param v Value.
     * @param i Bit index.
     * @return Int.
     */
    protected static int extend(int v, int i) {
        // Example: i = 3, v = 2 is below 4, so the result is 2 - 7 = -5; v = 6 stays 6.
        return v < powersOfTwo[i] ? v + negativeMasks[i] : v;
    }

    /**
     * Ensures that the specified bit filter had enough bits available.
     *
     * @param i Bits count.
     * @param filler Bit buffer.
     * @return Success.
     */
    protected boolean ensureBits(int i, IntPair[] filler) {
        // The buffer is filled only when fewer than i bits are buffered.
        return filler[0].Second >= i || fillBits(filler, i);
    }

    /**
     * Reads bits.
     *
     * @param i      Bits count.
     * @param bitBuffer Bit buffer.
     * @return Int.
     */
    protected static int readBits(int i, IntPair[] bitBuffer) {
        bitBuffer[0].Second -= i;
        // This takes the i bits just below the old count; older bits above them stay in First and
        // are masked off. Example: with Second 10 and i 3, bits 9 to 7 are returned.
        return bitBuffer[0].First >> bitBuffer[0].Second & ((1 << i) - 1);
    }

    /**
     * Peeks bits.
     *
     * @param i      Bits count.
     * @param filler Bits buffer.
     * @return Int.
     */
    protected static int peekBits(int i, IntPair filler) {
        return filler.First >> (filler.Second - i) & ((1 << i) - 1);
    }

    /**
     * Decrements counter.
     *
     * @param i     I.
     * @param count Counter.
     */
    protected static void decrementCounter(int i, int[] count) {
        count[0] -= i;
    }

    /**
     * Removes fractional bytes.
     */
    protected void flushBits() {
        // The count of whole buffered bytes goes to skipBytes and all buffered bits are dropped,
        // so reading resumes at a byte boundary.
        bitReader.skipBytes(bitBuffer.Second / 8);
        bitBuffer.Second = 0;
    }

    /**
     * Resets decoders state.
     */
    protected void resetDecoder() {
        flushBits();

        // A restart marker must come next, otherwise decoding fails. Predictions restart from zero
        // and the countdown reloads, and endOfData clears only if no other marker is pending.
        if (bitReader.readRestartMarker()) {
            // reset dc predictions.
            for (int index = 0; index < dcPredictions.length; index++) {
                dcPredictions[index] = 0;
            }

            restartCounter = frameInfo.getPrecision();
            if (bitReader.getMarker() == 0) {
                endOfData = false;
            }
        } else {
            throw new SystemException3("Invalid jpeg marker");
        }
    }
}
