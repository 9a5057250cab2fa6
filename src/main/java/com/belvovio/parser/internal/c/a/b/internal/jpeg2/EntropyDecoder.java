/*
 * Provides the bit-level work shared by JPEG Huffman decoders: a bit buffer refilled from the
 * scan's byte reader with 0xFF stuffing removed, symbol decoding through an 8-bit lookup with a
 * code-length search behind it, and sign extension of magnitude bits. Subclasses implement
 * decodeBlock and loadTables and keep DC predictors in the array held here. The buffer state
 * travels as a one-element BitState array so the helpers update the caller's object; the valid
 * bits are the low bitCount bits of buffer, with the oldest at the top.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.bundled.imaging.core.internal.system.ReferenceUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public abstract class EntropyDecoder {

    /**
     * Entry n is 1 - 2^n, which extend adds to map an n-bit value in the lower half onto its
     * negative.
     */
    private static final int[] negativeMasks = new int[]{
        0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383,
        -32767
    };

    /**
     * Entry n is 2^(n-1), the smallest n-bit value with its top bit set; both tables cover sizes 0
     * to 15.
     */
    private static final int[] powerLimits = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};

    protected static final int WORD_BITS = 32;

    protected static final int FILL_BITS = 25;
    protected FrameSession scan;
    protected final BufferedByteReader input;
    protected int[] dcPredictors;

    protected EntropyDecoder(FrameSession scan) {
        this.scan = scan;
        this.input = scan.getByteReader();
        dcPredictors = new int[10];
    }

    public final FrameSession getScan() {
        return this.scan;
    }

    public final boolean decodeSymbol(HuffmanTable table, int[] value, EntropyDecoder.BitState[] bitPosition) {
        // Try the 8-bit lookup table first
        int codeLength = 0;
        boolean needFallback = false;
        
        // The lookup needs 8 buffered bits; if a refill still leaves fewer, the code is searched
        // bit by bit from length 1.
        if (bitPosition[0].bitCount < 8) {
            if (!fillBits(bitPosition, 0)) {
                value[0] = -1;
                return false;
            }
            if (bitPosition[0].bitCount < 8) {
                codeLength = 1;
                needFallback = true;
            }
        }
        
        if (!needFallback) {
            // The next 8 bits index the table; a nonzero length there means a code of at most 8
            // bits, and only that many bits are consumed.
            int index = (bitPosition[0].buffer >> (bitPosition[0].bitCount - 8)) & 0xFF;
            int codeLengthFromTable = table.getLookupLengths()[index];
            if (codeLengthFromTable != 0) {
                bitPosition[0].bitCount -= codeLengthFromTable;
                value[0] = table.getLookupSymbols()[index];
                return true;
            }
            // Lookup table missed: the code is longer than 8 bits, continue bit by bit from length 9
            codeLength = 9;
        }
        
        value[0] = decodeHuffman(bitPosition, table, codeLength);
        if (value[0] < 0) {
            return false;
        }
        return true;
    }

    public abstract int decodeBlock(short[][] mcu);

    public abstract void loadTables();

    protected static int unsupported(HuffmanTable table) {
        throw new NotImplementedException2();
    }

    protected static int extend(int value, int n) {
        // With n = 3, a value of 2 is below 4 and becomes 2 - 7 = -5, while 5 stays 5; with n = 0
        // the value is returned unchanged.
        return value < powerLimits[n] ? value + negativeMasks[n] : value;
    }

    protected static int readBits(int n, EntropyDecoder.BitState[] bitPosition) {
        // Takes the n bits at the top of the valid region: with bitCount 10 and n 3 it returns
        // bits 9 to 7 and leaves 7. The caller must first make sure that n bits are held.
        bitPosition[0].bitCount -= n;
        return bitPosition[0].buffer >> bitPosition[0].bitCount & (1 << n) - 1;
    }

    protected static int peekBits(int n, EntropyDecoder.BitState bitPosition) {
        return bitPosition.buffer >> bitPosition.bitCount - n & (1 << n) - 1;
    }

    protected final boolean ensureBits(int n, EntropyDecoder.BitState[] bitPosition) {
        return bitPosition[0].bitCount >= n ? true : fillBits(bitPosition, n);
    }

    private int decodeHuffman(EntropyDecoder.BitState[] bitPosition, HuffmanTable table, int numCodeLength) {
        if (!ensureBits(numCodeLength, bitPosition)) {
            return -1;
        }
        // Canonical search: the code grows by one bit until it no longer exceeds the largest code
        // of its length, then that length's value pointer turns it into a position in the symbol
        // list.
        int i = readBits(numCodeLength, bitPosition);
        while (i > table.getMaxCodeByLength()[numCodeLength]) {
            int n = i << 1;
            if (!ensureBits(1, bitPosition)) {
                return -1;
            }
            i = n | readBits(1, bitPosition);
            ++numCodeLength;
        }
        // A code still unmatched after 16 bits yields symbol 0.
        if (numCodeLength > 16) {
            return 0;
        }
        return table.getSymbols()[i + table.getValuePointers()[numCodeLength]] & 255;
    }

    protected final boolean fillBits(EntropyDecoder.BitState[] s, int lengthRequired) {
        int codebuf = 0;
        // A byte already pushed back means a marker was reached earlier, so no more data bytes are
        // read.
        boolean endOfStream = input.getPushedByte() != 0;
        if (!endOfStream) {
            // Bytes are added only while fewer than 25 bits are held, so at most 24 old bits plus
            // 8 new ones fit in the 32-bit buffer.
            while (s[0].bitCount < 25) {
                int[] nextByte = new int[1];
                nextByte[0] = 0;
                input.readUnsignedByte(nextByte);
                int c = nextByte[0];
                // 0xFF 0x00 is a stuffed 0xFF byte; any other byte after 0xFF is a marker
                if (c == 255) {
                    // Repeated 0xFF bytes are skipped until a byte shows whether this is stuffing
                    // or a marker.
                    do {
                        nextByte[0] = c;
                        input.readUnsignedByte(nextByte);
                        c = nextByte[0];
                    } while (c == 255);
                    if (c != 0) {
                        input.setPushedByte(c);
                        endOfStream = true;
                        break;
                    }
                    c = 255;
                }
                s[0].buffer = (s[0].buffer << 8) | c;
                s[0].bitCount += 8;
            }
        }
        // Padding happens only when the caller needs more bits than remain after a marker: with 5
        // bits held and 9 needed, the buffer shifts left by 20, so the 5 real bits sit above 20
        // zero bits.
        if (endOfStream && lengthRequired > s[0].bitCount) {
            // A marker was reached: pad the buffer with zero bits
            s[0].buffer <<= (25 - s[0].bitCount);
            s[0].bitCount = 25;
        }
        return true;
    }

    /**
     * Bit buffer plus the count of its valid bits; equality compares both fields.
     */
    public static class BitState extends TypedWrapper {

        public int buffer;
        public int bitCount;

        public void copyTo(EntropyDecoder.BitState other) {
            EntropyDecoder.BitState state = other;
            if (state == null) {
                state = new EntropyDecoder.BitState();
            }
            state.buffer = this.buffer;
            state.bitCount = this.bitCount;
        }

        public EntropyDecoder.BitState copy() {
            EntropyDecoder.BitState state = new EntropyDecoder.BitState();
            this.copyTo(state);
            return state;
        }

        private boolean matches(EntropyDecoder.BitState other) {
            return other.buffer == this.buffer && other.bitCount == this.bitCount;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ReferenceUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ReferenceUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof EntropyDecoder.BitState)) {
                return false;
            }
            return this.matches((EntropyDecoder.BitState) obj);
        }

        public static boolean sameState(EntropyDecoder.BitState first, EntropyDecoder.BitState second) {
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((EntropyDecoder.BitState) o);
        }
    }
}
