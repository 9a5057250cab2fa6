package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.JpegConstants;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.BitReader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpeg.Mcu;

/**
 * Reads Huffman coded data through a bit hold. Keeps one DC predictor per component and counts
 * MCUs down to the next restart marker.
 */
public abstract class EntropyDecoder {
    /**
     * Offsets added to an n-bit value below 2^(n-1) to get its negative value.
     */
    private static final int[] lowerBounds = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095,
            -8191, -16383, -32767};
    /**
     * The smallest positive n-bit value, 2^(n-1), for each bit count n.
     */
    private static final int[] powersOfTwo = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};

    protected static final int MAX_BITS = 32;

    /**
     * The bit count up to which the hold is filled from the input.
     */
    protected static final int FILL_THRESHOLD = 25;

    /**
     * Reads the entropy coded bytes and markers of the input.
     */
    protected final BitReader bitReader;
    /**
     * Indexed by component selector and cleared at every restart.
     */
    protected int[] predictors;
    protected DecoderState frame;

    /**
     * The aligned restart marker countdown
     */
    protected int restartCountdown;

    /**
     * The bit hold.
     */
    protected BitState bitState = new BitState();
    /**
     * If hit a marker during fill
     */
    protected boolean markerHit = false;

    protected EntropyDecoder(DecoderState frame) {
        this.frame = frame;
        this.bitReader = frame.getBitReader();
        this.predictors = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecoderState getFrame() {
        return frame;
    }

    /**
     * Decodes a huffman code and returns the value it is matched against
     *
     * @param table The table to perform a lookup against
     * @param i     The returned value.
     * @param state The decode state.
     * @return If decoded successfully.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] i, BitState[] state) {
        int size = 0;

        // we assume most codes will be quite short.
        boolean readShortFailed = false;
        // Tops up the hold only when it cannot serve a full lookahead peek.
        if (state[0].count < JpegConstants.LOOKAHEAD_BITS) {
            if (!this.fillBits(state, 0)) {
                i[0] = -1;
                return false;
            }

            // If the hold couldn't be filled most likely hit a marker code. Fall
            // through and try the slow decode peeking one bit at a time
            if (state[0].count < JpegConstants.LOOKAHEAD_BITS) {
                // Fewer bits than the lookahead are buffered, so the bit-by-bit decode starts at
                // length 1.
                size = 1;
                readShortFailed = true;
            }
        }

        if (!readShortFailed) {
            // try a table lookup on the code at the head of the bitstream
            int peek = peekBits(JpegConstants.LOOKAHEAD_BITS, state[0].copy());
            // A nonzero size means the code fits in the lookahead. Only its own length is
            // consumed, not all peeked bits.
            if ((size = table.getLookupSizes()[peek]) != 0) {
                int[] count = {state[0].count};
                consumeBits(size, count);
                state[0].count = count[0];
                i[0] = table.getLookupValues()[peek];
                return true;
            }

            // A zero size means the code is longer than the lookahead. Nothing was consumed, so
            // the slow decode reads LOOKAHEAD_BITS + 1 bits from the same position.
            size = JpegConstants.LOOKAHEAD_BITS + 1;
        }

        // decode codes longer than the lookahead bit by bit
        i[0] = decodeCode(state, table, size);

        // A negative symbol means the hold could not supply enough bits.
        return i[0] >= 0;
    }

    /**
     * The slow decode of huffman code, peeking a bit at a time
     *
     * @param state The decode state.
     * @param table The table to use for the decode
     * @param size  The code length to start with
     * @return The coeff
     */
    protected int decodeCode(BitState[] state, HuffmanTable table, int size) {
        int code;

        int k = size;
        if (!this.hasBits(k, state))
            return -1;

        code = readBits(k, state);
        // A code of length k is complete once it is no larger than the largest code of that
        // length. Otherwise one more bit is appended.
        while (code > table.getMaxCodes()[k]) // find the code length
        {
            code = code << 1;
            if (!this.hasBits(1, state))
                return -1;
            code |= readBits(1, state);
            k++;
        }

        // A code longer than 16 bits yields symbol 0 rather than a failure.
        if (k > 16)
            return 0;

        // The value offset for length k maps the code to its position in the symbol list. The byte
        // is read unsigned.
        return table.getSymbols()[code + table.getValueOffsets()[k]] & 0xFF;
    }

    /**
     * Decodes the coefficients of the components for this block and modifies
     * the coefficients accordingly.
     */
    public abstract boolean decodeBlock(Mcu frame);

    public abstract void reset();

    /**
     * Not supported; always throws.
     *
     * @param table
     * @return
     */
    protected static int maxCodeValue(HuffmanTable table) {
        throw new NotImplementedException();
    }

    /**
     * Fills the bit hold from the input until the threshold is reached or a
     * marker is hit.
     */
    protected boolean fillBits(BitState[] state, int bits) {
        // Reads bytes while fewer than FILL_THRESHOLD bits are held. At most 24 + 8 = 32 bits are
        // then buffered.
        boolean endFill = false;
        // While a marker is pending, no more bytes are read until a restart clears it.
        if (bitReader.getMarker() == 0) {
            while (state[0].count < FILL_THRESHOLD) {
                int nextByte;
                int[] buffer = {0};
                bitReader.readByte(buffer);
                nextByte = buffer[0];
                if (nextByte == 0xFF) // skip 0xFF fill bytes
                {
                    while (nextByte == 0xFF) {
                        buffer[0] = nextByte;
                        bitReader.readByte(buffer);
                        nextByte = buffer[0];
                    }

                    // 0xFF followed by a nonzero byte is a marker. It is recorded, and filling
                    // stops before its bytes enter the hold.
                    if (nextByte != 0) {
                        bitReader.setMarker(nextByte);
                        endFill = true;
                        break;
                    }
                    // The pair 0xFF 0x00 stands for a data byte of 0xFF.
                    nextByte = 0xFF;
                }
                // Older bits shift out of the top of the int. Only the low count bits are read.
                state[0].bits = (state[0].bits << 8) | nextByte;
                state[0].count += 8;
            }

        } else // a marker is already pending
        {
            endFill = true;
        }

        // audit to verify we actually have enough bits
        if (endFill && bits > state[0].count) {
            // pad the hold with zero bits
            if (!markerHit) {
                markerHit = true;
            }
            // Pads with zero bits up to FILL_THRESHOLD, so reads past a marker return zeros. For
            // example, a count of 5 shifts by 20 and becomes 25.
            state[0].bits <<= FILL_THRESHOLD - state[0].count;
            state[0].count = FILL_THRESHOLD;
        }

        // Always reports success. A shortfall is covered by the zero padding instead.
        return true;
    }

    /**
     * Extends a value of the given bit count to its signed interpretation.
     *
     * @param value The value extended.
     * @param bits  The number of bits to extend
     * @return The extended value
     */
    protected static int extend(int value, int bits) {
        // Values below 2^(n-1) are negative. For example, extend(2, 3) = 2 - 7 = -5 and extend(5,
        // 3) = 5. Bit counts above 15 are outside the tables.
        return value < powersOfTwo[bits] ? value + lowerBounds[bits] : value;
    }

    /**
     * Determines if there are at least this many bits in the hold
     *
     * @param bits  The bit count to check.
     * @param state The decode state.
     * @return If the hold contains at least this many bits
     */
    protected boolean hasBits(int bits, BitState[] state) {
        // Fills only when the hold is short. Since fillBits returns true, this returns true
        // whenever it reaches the fill.
        return state[0].count >= bits || this.fillBits(state, bits);
    }

    /**
     * Return the coeff bits, pulled from current hold
     *
     * @param bits  The requested bit count.
     * @param state
     * @return The read bits.
     */
    protected static int readBits(int bits, BitState[] state) {
        // Takes the oldest unread bits first. bits must be at most count and below 32.
        state[0].count -= bits;
        return (state[0].bits >> state[0].count) & ((1 << bits) - 1);
    }

    /**
     * Return the requested bits, pulled from current hold without reducing the
     * bit hold;
     *
     * @param bits  The number of bits to peek
     * @param state
     * @return The peeked bits.
     */
    protected static int peekBits(int bits, BitState state) {
        // Same bits readBits would return, but count stays unchanged.
        return (state.bits >> (state.count - bits)) & ((1 << bits) - 1);
    }

    /**
     * @param bits  The bit count to consume.
     * @param state The hold to consume the bits from.
     */
    protected static void consumeBits(int bits, int[] state) {
        // Only the count is passed. The bits stay in the hold and are skipped.
        state[0] -= bits;
    }

    protected void alignToByte() {
        // Whole bytes still held are handed back to the reader. The leftover bits of a partial
        // byte are dropped, which aligns the input to a byte before the marker.
        bitReader.unreadBytes(bitState.count / 8);
        bitState.count = 0;
    }

    /**
     * Discards the bitstream and assures that the next marker is a RST
     * marker
     */
    protected void restart() {
        alignToByte();

        // A restart requires an RST marker here. Any other input throws.
        if (!bitReader.readRestartMarker())
            throw new com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.Exception("Invalid jpeg marker");

        // Clear predictor
        for (int i = 0; i < predictors.length; i++)
            predictors[i] = 0;

        // markerHit is cleared only when no further marker is pending after the restart marker.
        restartCountdown = frame.getRestartInterval();
        if (bitReader.getMarker() == 0)
            markerHit = false;
    }
}
