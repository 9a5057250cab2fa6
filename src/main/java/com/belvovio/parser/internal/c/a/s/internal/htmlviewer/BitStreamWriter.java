/*
 * Packs values into a byte stream bit by bit, most significant bit first, alongside plain byte
 * writes through a StreamWriter2. Bit writes collect in currentByte and bitCount until eight bits
 * are ready or a flush is requested. Byte-level writes skip that buffer, so pending bits must be
 * flushed before switching to them. The field writers (signed, unsigned, 16.16 fixed point, quads
 * and matrices) size their fields with countBits and write a 5-bit width ahead of the values.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BitStreamWriter {
    /**
     * Partly filled output byte; bits are placed from the most significant end down.
     */
    private byte currentByte;
    /**
     * Bits already placed in currentByte, from 0 to 8; reaching 8 makes flushIfFull write the
     * byte.
     */
    private int bitCount;

    private StreamWriter2 stream;
    public BitStreamWriter(SeekableStream output) {
        stream = new StreamWriter2(output);
    }

    /**
     * Byte-level writes go straight to the stream and never touch currentByte. This covers this
     * method, writeBytes, writeShort, writeInt, writeString and the color writers. Pending bits
     * must be flushed first or they land after these bytes.
     */
    public final void writeByte(int b) {
        stream.writeByte((byte) b);
    }

    public final void writeBytes(byte[] bytes) {
        stream.writeBytes(bytes);
    }

    public final void writeShort(int s) {
        stream.writeShort((short) s);
    }

    public final void writeInt(int i) {
        stream.writeInt(i);
    }

    /**
     * Increments bitCount first and then sets bit 8 - bitCount, so the first bit of a byte is 0x80
     * and the eighth is 0x01. Only 1 bits are ORed in, since the free positions are already zero.
     * With flush true, a partial byte is padded and written.
     */
    public final void writeBit(boolean bit, boolean flush) {
        bitCount++;

        if (bit) {
            currentByte |= (byte) (1 << (byte) (8 - bitCount));
        }

        flushIfFull(flush);
    }

    /**
     * Writes a sign bit followed by nBits - 1 magnitude bits. For a negative value the low nBits -
     * 1 bits of its two's complement are used. For -3 with nBits 4, 0xFFFFFFFD masked by 7 gives
     * 101, so 1101 is written. With nBits of 1 or less, only the sign is written.
     */
    public final void writeSignedBits(int value, int nBits, boolean flush) {
        writeBit((value < 0), false);
        if (nBits <= 1)
            return;

        // negative values are written as two's complement masked to nBits - 1 bits
        long absValue = value < 0
                ? 0xFFFFFFFFL + value + 1 & 0xFFFFFFFFL >> 32 - (nBits - 1)
                : MathHelper.abs(value);
        writeUnsignedBits((int) absValue, nBits - 1, flush);
    }

    /**
     * Writes the low nBits of value. nBytes rounds nBits up to whole bytes, and firstByteBits is
     * what is left for the first byte written. For nBits 12, nBytes is 2 and firstByteBits is 4,
     * so bytes[1] gives its low 4 bits and then bytes[0] gives all 8. nBits of 0 writes nothing.
     */
    public final void writeUnsignedBits(int value, int nBits, boolean flush) {
        int nBytes = nBits / 8 + (nBits % 8 > 0 ? 1 : 0);
        int firstByteBits = 8 + nBits - nBytes * 8;

        byte[] bytes = new byte[4];
        ListHelper.putInt32(value, bytes, 0);

        for (int i = nBytes - 1; i >= 0; i--) {
            if (i == nBytes - 1) {
                writeByteBits(bytes[i], firstByteBits, false);
            } else {
                writeByteBits(bytes[i], 8, false);
            }
        }

        flushIfFull(flush);
    }

    /**
     * Writes a signed integer part in nBits - 16 bits, then a 16-bit unsigned fraction scaled by
     * 65536. A negative value is shifted up by Integer.MAX_VALUE + 1 before the split so the
     * fraction comes from a non-negative number. The integer part is shifted back afterwards.
     * nBits below 17 throws ArgumentException.
     */
    public final void writeFixedPoint(double value, int nBits, boolean flush) {
        if (nBits < 17) {
            throw new ArgumentException("length cannot be less than 18");
        }

        boolean isNegative = value < 0;
        if (isNegative)
            value = Integer.MAX_VALUE + value + 1;

        int integerBits = ObjectCasts.toInt32(value, 14);
        int fractionBits = ObjectCasts.toInt32((value - integerBits) * (1 << 16), 14);

        if (isNegative)
            integerBits = integerBits - Integer.MAX_VALUE;

        writeSignedBits(integerBits, nBits - 16, false);
        writeUnsignedBits(fractionBits, 16, false);

        flushIfFull(flush);
    }

    /**
     * Appends the low nBits of value at position bitCount and spills into the next byte when they
     * don't fit. Each pass lifts the remaining bits to the top of a byte and shifts them right by
     * bitCount. The byte cast drops bits already written. Example: with bitCount 6, writing 1011
     * puts 10 in the current byte, flushes, then puts 11 at the top of the next byte.
     */
    private void writeByteBits(byte value, int nBits, boolean flush) {
        while (nBits > 0) {
            currentByte |= (byte) ((value & 0xff) << (8 - nBits) >> bitCount);

            int prev = bitCount;
            // Advances by the smaller of the bits still to write and the free bits in currentByte;
            // nBits then drops by the same amount.
            bitCount += nBits < 8 - bitCount ? nBits : 8 - bitCount;
            nBits -= bitCount - prev;
            // Writes the byte as soon as it fills, so the next pass starts at bitCount 0.
            flushIfFull(false);
        }

        flushIfFull(flush);
    }

    /**
     * Does nothing when no bits are pending. Otherwise it pads with 8 - bitCount - 1 zero bits,
     * which leaves bitCount at most 7, so the padding never triggers a nested flush. It then
     * writes the byte.
     */
    public final void flushBits() {
        if (bitCount == 0)
            return;

        if (bitCount != 8) {
            writeUnsignedBits(0, 8 - bitCount - 1, false);
        }

        stream.writeByte(currentByte);
        // Reset so the next bit starts a fresh byte.
        currentByte = 0;
        bitCount = 0;
    }

    /**
     * Flushes when the byte is full, or when a flush is requested and a partial byte is pending; a
     * request with nothing pending writes nothing.
     */
    private void flushIfFull(boolean flush) {
        if ((flush && bitCount != 0) || bitCount == 8) {
            flushBits();
        }
    }

    /**
     * Encodes with AsciiEncoding and appends a terminating zero byte.
     */
    public final void writeString(String string) {
        byte[] bytes = AsciiEncoding.getInstance().getBytes(string);
        stream.writeBytes(bytes);
        stream.writeByte((byte) 0);
    }

    /**
     * Writes R, G and B as one byte each; writeColorWithAlpha adds A after them.
     */
    public final void writeColor(ArgbColor color) {
        stream.writeByte((byte) color.getR());
        stream.writeByte((byte) color.getG());
        stream.writeByte((byte) color.getB());

    }

    public final void writeColorWithAlpha(ArgbColor color) {
        writeColor(color);

        stream.writeByte((byte) color.getA());

    }

    /**
     * Writes a 5-bit width, then four signed values of that width. The last write flushes, so the
     * record ends on a byte boundary. The width comes from countBits; a largest magnitude of 4
     * gives 4 bits.
     */
    public final void writeQuad(int r1x, int r3x, int l1x, int l3x) {
        int nBits = countBits(new int[] { r1x, r3x, l1x, l3x });
        writeUnsignedBits(nBits, 5, false);
        writeSignedBits(r1x, nBits, false);
        writeSignedBits(r3x, nBits, false);
        writeSignedBits(l1x, nBits, false);
        writeSignedBits(l3x, nBits, true);
    }

    /**
     * Writes a scale flag, plus the diagonal pair when either entry is not 1, and a rotate flag,
     * plus the off-diagonal pair when either entry is nonzero. Then comes a 5-bit width and the
     * offsets converted with ListHelper.toInt as signed values. The final write flushes, so the
     * matrix ends byte aligned.
     */
    public final void writeMatrix(Matrix2 matrix) {
        boolean hasScale = matrix.getM11() != 1 || matrix.getM22() != 1;
        boolean hasRotate = matrix.getM12() != 0 || matrix.getM21() != 0;
        writeBit(hasScale, false);
        if (hasScale)
            writeFloatPair(matrix.getM11(), matrix.getM22());
        writeBit(hasRotate, false);
        if (hasRotate)
            writeFloatPair(matrix.getM12(), matrix.getM21());

        int x = ListHelper.toInt(matrix.getOffsetX());
        int y = ListHelper.toInt(matrix.getOffsetY());
        int nBits = countBits(new int[] { x, y });
        writeUnsignedBits(nBits, 5, false);
        writeSignedBits(x, nBits, false);
        writeSignedBits(y, nBits, true);
    }

    /**
     * The width is the signed size of both integer parts plus 16 fraction bits. countBits returns
     * at least 2, so the width is at least 18 and always passes writeFixedPoint's check. Negative
     * values are lowered by one before sizing and writing.
     */
    private void writeFloatPair(float f1, float f2) {
        f1 = f1 < 0 ? f1 - 1 : f1;
        f2 = f2 < 0 ? f2 - 1 : f2;
        int intPart1 = ObjectCasts.toInt32(f1, 13);
        int intPart2 = ObjectCasts.toInt32(f2, 13);
        int nBits = countBits(new int[] { intPart1, intPart2 }) + 16;
        writeUnsignedBits(nBits, 5, false);
        writeFixedPoint(f1, nBits, false);
        writeFixedPoint(f2, nBits, false);
    }

    /**
     * Packs the tag code shifted left by 6 with the low six bits all set, then writes length as a
     * full int. Tag 26 gives 26 << 6 | 0x3F = 0x6BF.
     */
    public final void writeTagHeader(int tagCode, int length) {
        int tagAndLen = 0;
        tagAndLen |= (short) tagCode << 6;
        tagAndLen |= 0x3f;

        writeShort((short) tagAndLen);
        writeInt(length);
    }

    /**
     * Bits needed to hold every value as a signed field: the magnitude bits of the largest
     * absolute value plus one sign bit. Integer.MIN_VALUE counts as 0, since its absolute value
     * does not fit in an int. An empty array gives 0 and all zeros give 2.
     */
    public static int countBits(int[] values) {
        if (values.length == 0)
            return 0;

        long[] v = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            v[i] = values[i] == Integer.MIN_VALUE ? 0x00000000L : (MathHelper.abs(values[i]) & 0xffffffffL);
        }

        return countBitsLong(v) + 1;
    }

    /**
     * Takes the maximum and adds 1 to its base-2 log converted to int, so a maximum of 4 gives 3
     * and a maximum of 0 gives 1. The array must not be empty, because values[0] is read first.
     */
    public static int countBitsLong(long[] values) {
        long f = values[0];
        for (int i = 0; i < values.length; i++) {
            f = MathHelper.max(f, values[i]);
        }

        return ((f & 0xffffffffL) == 0
                ? 0
                : ObjectCasts.toInt32(MathHelper.log((f & 0xffffffffL), 2.0), 14)) + 1;
    }

    /**
     * Bytes written through the returned writer also skip any pending bits.
     */
    public final StreamWriter2 getStream() {
        return this.stream;
    }
}
