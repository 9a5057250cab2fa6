package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.JpegConstants;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.jpeg.core.BlockGroup;
import com.belvovio.parser.internal.jpeg.core.DecoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.JpegReader;

/**
 * Base class used for Huffman decoding of blocks.
 */
public abstract class BlockDecoder {
    // Tables for sign extension of size-bit values:
    // bitPowers[size] = 2^(size - 1) (0 for size 0)
    // negativeBitMasks[size] = -(2^size - 1)

    private static final int[] negativeBitMasks = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023,
            -2047, -4095, -8191, -16383, -32767};
    /**
     * Both tables have 16 entries, so they serve sizes 0 to 15.
     */
    private static final int[] bitPowers = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};

    protected static final int MAX_DCT_BITS = 32;
    /**
     * Once a marker is pending, the bit buffer is padded with zero bits up to this count.
     */
    protected static final int MIN_BUFFER_BITS = 25;
    protected final JpegReader byteReader;

    // output value buffer
    protected final int[] valueBuffer;

    protected DecoderContext context;

    protected BlockDecoder(DecoderContext context) {
        this.context = context;
        this.byteReader = context.getReader();
        this.valueBuffer = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecoderContext getContext() {
        return context;
    }

    public abstract void resetState();

    public abstract boolean decodeBlock(BlockGroup blocks);

    // decode ONE symbol from stream based huffman table
    public boolean decodeSymbol(HuffmanTable ht, int[] symbol_out, DecoderState[] state) {
        // fill input buffer
        int bits_need;
        boolean state_filled = false;
        // If the buffer is still short after filling, a marker has stopped input. The lookup table
        // is skipped and the code is decoded bit by bit from length 1.
        if (state[0].bitCount < JpegConstants.HUFF_LOOKAHEAD_BITS) {
            if (!fillBitBuffer(state, 0)) {
                symbol_out[0] = -1;
                return false;
            }
            if (state[0].bitCount < JpegConstants.HUFF_LOOKAHEAD_BITS) {
                state_filled = true;
                bits_need = 1;
            } else {
                bits_need = JpegConstants.HUFF_LOOKAHEAD_BITS + 1;
            }
        } else {
            bits_need = JpegConstants.HUFF_LOOKAHEAD_BITS + 1;
        }
        if (!state_filled) {
            // use lookup table
            int index = peekBits(JpegConstants.HUFF_LOOKAHEAD_BITS, state[0].copy());
            int lval = ht.getLookaheadLengths()[index];

            // A length of 0 means the code is longer than the lookahead. The peeked bits were not
            // consumed, so decodeCode rereads them.
            if (lval != 0) {
                int[] ns = {(state)[0].bitCount};
                consumeCount(lval, ns);
                (state)[0].bitCount = ns[0];
                symbol_out[0] = ht.getLookaheadSymbols()[index];
                return true;
            }
        }
        symbol_out[0] = decodeCode(state, ht, bits_need);
        return symbol_out[0] >= 0;
    }

    // decode code - returns the decoded symbol, or -1 if not enough data
    protected int decodeCode(DecoderState[] state, HuffmanTable ht, int bits_have) {
        int length = bits_have;
        if (!ensureBits(length, state)) {
            return -1;
        }
        int code = readBits(length, state);
        while (code > ht.getMaxCodes()[length]) {
            code <<= 1;
            if (!ensureBits(1, state)) {
                return -1;
            }
            code |= readBits(1, state);
            length++;
        }
        return length > 16 ? 0 : (ht.getSymbols()[code + ht.getValueOffsets()[length]] & 0xff);
    }

    protected static int unsupportedOperation(HuffmanTable ht2) {
        throw new NotSupportedException2();
    }

    // Fill buffer using input stream, i.e. read requested count of bits.
    // Assume that buffer doesn't contain needed bits.
    protected boolean fillBitBuffer(DecoderState[] state, int bits) {
        boolean markerFound = false;
        // read more data only while no marker is pending
        if (byteReader.getMarker() == 0) {
            // fill bit buffer to have at least 25 bits
            while (state[0].bitCount < 25) {
                int val;    // byte
                int[] valBox = {0};
                byteReader.readByte(valBox);
                val = valBox[0];
                // if marker scanned
                if (val == 255) {
                    do {
                        // read next byte
                        valBox[0] = val;
                        byteReader.readByte(valBox);
                        val = valBox[0];
                        // skip duplicated bytes
                    } while (val == 255);
                    // if it's "0" - substitute 0xff value
                    if (val == 0) {
                        val = 255;
                    } else {
                        // save marker for future
                        byteReader.setMarker(val);
                        // set flag and terminate loop
                        markerFound = true;
                        break;
                    }
                }
                // put read byte to bit buffer
                state[0].bitOffset <<= 8;
                state[0].bitOffset |= val;
                state[0].bitCount += 8;
            }
        }

        if (markerFound || byteReader.getMarker() != 0) {
            if (bits > state[0].bitCount) {
                // Appends zero bits so later reads can go on past the marker.
                state[0].bitOffset <<= (MIN_BUFFER_BITS - state[0].bitCount);
                state[0].bitCount = MIN_BUFFER_BITS;
            }
        }

        return true;
    }

    /**
     * Sign-extends a size-bit value: size 3, val 2 (010) is below 4, so 2 - 7 = -5; val 5 stays 5.
     */
    protected static int extendValue(int val, int size) {
        return (val < bitPowers[size]) ? (val + negativeBitMasks[size]) : val;
    }

    // check if buffer has enough bits, read bits otherwise
    protected boolean ensureBits(int count, DecoderState[] state) {
        return (state[0].bitCount >= count) ? true : fillBitBuffer(state, count);
    }

    // read count of bits from buffer
    protected static int readBits(int count, DecoderState[] state) {
        // Takes bits from the top of the valid bits. The caller must first ensure count is at most
        // bitCount.
        state[0].bitCount -= count;
        return (state[0].bitOffset >> state[0].bitCount) & ((1 << count) - 1);
    }

    /**
     * Reads without consuming; the state is left unchanged.
     */
    protected static int peekBits(int count, DecoderState state) {
        return (state.bitOffset >> (state.bitCount - count)) & ((1 << count) - 1);
    }

    protected static void consumeCount(int count, int[] state) {
        state[0] -= count;
    }
}
