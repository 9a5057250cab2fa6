/*
 * Reads Huffman symbols bit by bit from the frame's reader for decoder subclasses. A BitBuffer
 * keeps undecoded bits in the low count bits of an int. fillBits tops it up byte by byte, readBits
 * consumes from the top, and ensureBits and fillBits refill it. decodeSymbol first tries an 8-bit
 * lookup and falls back to decodeCode for longer codes. extend turns a magnitude read after a
 * symbol into a signed value.
 */
package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public abstract class HuffmanDecoderBase {
    /**
     * negativeBits[n] is 1 - 2^n and powersOfTwo[n] is 2^(n-1) for n of 1 or more. Both stop at
     * index 15, so extend accepts lengths 0 to 15 only.
     */
    private static final int[] negativeBits = { 0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767 };
    private static final int[] powersOfTwo = { 0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384 };
    protected final BufferedStreamReader reader;
    protected int[] valueBuffer;
    protected RenderState frameInfo;

    protected HuffmanDecoderBase(RenderState info) {
        this.frameInfo = info;
        this.reader = this.frameInfo.getContext();
        this.valueBuffer = new int[10];
    }

    public final RenderState getFrameInfo()
    {
        return frameInfo;
    }

    /**
     * Puts the decoded symbol in outValue[0]. The short-code path consumes only the code's length
     * from the buffer.
     */
    public final boolean decodeSymbol(HuffmanTable table, int[] outValue, BitBuffer[] bitBuffer) {
        int hintLength = 0;
        boolean longCode = false;

        if (bitBuffer[0].count < 8) {
            if (!fillBits(bitBuffer, 0)) {
                outValue[0] = -1;
                return false;
            }

            // If a marker stopped the fill with fewer than 8 bits held, the lookup cannot be used,
            // so decoding goes bit by bit from a 1-bit code.
            if (bitBuffer[0].count < 8) {
                longCode = true;
                hintLength = 1;
            }
        }

        if (!longCode) {
            // Peeks the next 8 bits without consuming them. With count 12, pos is 4 and b holds
            // bits 11 to 4. A nonzero code size means a code of at most 8 bits is found.
            int pos = bitBuffer[0].count - 8;
            int b = ((bitBuffer[0].bits >> pos) & 0xff);
            int len = table.getCodeSizes()[b];
            if (len != 0) {
                bitBuffer[0].count -= len;
                outValue[0] = table.getLookupValue()[b];
                return true;
            }

            // No code of 8 bits or fewer matched, so the slow path starts from a 9-bit code.
            hintLength = 9;
        }

        outValue[0] = decodeCode(bitBuffer, table, hintLength);
        if (outValue[0] < 0)
            return false;
        return true;
    }

    public abstract int decodeBlocks(short[][] outBlocks);

    public abstract void resetState();

    /**
     * A value below 2^(value-1) has its top bit clear and is negative. With value 4 and i 3, 3 <
     * 8, so the result is 3 - 15 = -12. With value 0 the test 0 < 0 fails and i is returned
     * unchanged.
     */
    protected static int extend(int i, int value)
    {
        if (i < powersOfTwo[value]) {
            i += negativeBits[value];
        }
        return i;
    }

    /**
     * Takes bits from the top of the valid ones. With count 10 and bitCount 3, count becomes 7 and
     * bits 9 to 7 are returned. The caller must make sure count is at least bitCount.
     */
    protected static int readBits(int bitCount, BitBuffer[] bitBuffer)
    {
        bitBuffer[0].count -= bitCount;
        return (bitBuffer[0].bits >> bitBuffer[0].count) & ((1 << bitCount) - 1);
    }

    protected final boolean ensureBits(int neededBits, BitBuffer[] bitBuffer)
    {
        // Refills only when fewer than neededBits are held.
        return bitBuffer[0].count >= neededBits || fillBits(bitBuffer, neededBits);
    }

    /**
     * Reads hintLength bits, then appends one bit at a time until the code is no larger than
     * getMaxCodes for its length. The code plus getMinCodeOffsets for that length indexes
     * getValues.
     */
    private int decodeCode(BitBuffer[] bitBuffer, HuffmanTable table, int hintLength) {

        int len = hintLength;

        if (!ensureBits(len, bitBuffer)) {
            return -1;
        }

        int code = readBits(len, bitBuffer);

        while (code > table.getMaxCodes()[len]) {
            int shifted = code << 1;

            if (!ensureBits(1, bitBuffer)) {
                return -1;
            }

            code = shifted | readBits(1, bitBuffer);
            len++;
        }

        // Codes longer than 16 bits give symbol 0 instead of an index into the tables.
        if (len > 16) {
            return 0;
        }
        return table.getValues()[code + table.getMinCodeOffsets()[len]] & 0xFF;
    }

    /**
     * When a marker byte is already pushed back, no bytes are read at all.
     */
    protected final boolean fillBits(BitBuffer[] bitBuffer, int requiredBits) {
        boolean markerFound = reader.getPushedBack() != 0;

        if (!markerFound) {
            // Count starts below 25 and grows by 8, so it ends at 32 or less and every valid bit
            // fits in the int.
            while (bitBuffer[0].count < 25) {
                int[] value = { 0 };
                reader.readByte(value);

                // A run of 0xFF bytes is skipped. 0xFF followed by 0x00 stands for a literal 0xFF
                // data byte. Any other following byte is pushed back as a marker and reading
                // stops.
                if (value[0] == 0xff) {
                    do {
                        reader.readByte(value);
                    } while (value[0] == 0xff);
                    if (value[0] != 0x00) {
                        reader.setPushedBack(value[0]);
                        markerFound = true;
                        break;
                    }
                    value[0] = 0xFF;
                }

                bitBuffer[0].bits = (bitBuffer[0].bits << 8) | value[0];
                bitBuffer[0].count += 8;
            }
        }

        // At a marker, missing bits are padded with zeros so decoding can go on. With count 5 and
        // 9 bits required, bits shift left 20 and count becomes 25.
        if (markerFound && requiredBits > bitBuffer[0].count) {
            bitBuffer[0].bits <<= (25 - bitBuffer[0].count);
            bitBuffer[0].count = 25;
        }

        return true;
    }

    /**
     * Holds the undecoded bits and how many of the low bits are valid. equals compares both
     * fields, and both clone methods return a duplicate.
     */
    public static class BitBuffer extends ObservableBase {
        public int bits;
        public int count;

        public void copyTo(BitBuffer other)
        {
            BitBuffer target = other == null ? new BitBuffer() : other;
            target.bits = bits;
            target.count = count;
        }

        public BitBuffer duplicate()
        {
            BitBuffer copy = new BitBuffer();
            this.copyTo(copy);
            return copy;
        }

        private boolean sameAs(BitBuffer bitBuffer)
        {
            return bitBuffer.bits == bits && bitBuffer.count == count;
        }

        @Override
        public Object clone()
        {
            return this.duplicate();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtils.isSameReference(null, obj))
                return false;
            if (ObjectUtils.isSameReference(this, obj))
                return true;
            if (!(obj instanceof BitBuffer))
                return false;
            return this.sameAs((BitBuffer)obj);
        }

        @Override
        public Object Clone()
        {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object buf)
        {
            this.copyTo((BitBuffer)buf);
        }
    }
}
