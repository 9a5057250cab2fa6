/*
 * Repacks samples stored one per byte into rows of bitDepth-bit values and passes the packed rows
 * to a FilterEncoder. Each sample is first rescaled from 0–255 to 0–(2^depth − 1), or kept as is
 * for color type 3. It is then appended to a bit accumulator that writes whole bytes to a
 * MemoryStream, and each row is padded to a byte boundary. decodeBlockBytes resets the stream and
 * the accumulator on every call.
 */
package com.belvovio.parser.internal.c.a.e.internal.da;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.e.internal.predictor.FilterEncoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;

class BitPackWriter implements ByteBlockDecoder {
    private final PngHeader header;
    private final FilterEncoder rowDecoder;
    private int bitCount;
    /**
     * Pending bits are kept left-aligned at bit 23; after each writeBits, bitCount is between 0
     * and 7.
     */
    private int bitBuffer;
    private MemoryStream output;
    private final double scale;
    private final int maxSampleValue;

    public BitPackWriter(PngHeader header, FilterEncoder rowDecoder) {
        this.header = header;
        this.rowDecoder = rowDecoder;
        this.bitCount = 0;
        this.bitBuffer = 0;
        // Largest value at the current depth, for example 3 at depth 2.
        this.scale = (1 << (header.getBitDepth() & 0xff)) - 1;
        // Palette indices are kept unchanged, so their maximum equals scale.
        if (this.header.getColorType() == 3) {
            // Dividing by scale makes scaleSample return palette indices unchanged.
            this.maxSampleValue = (int) this.scale;
        } else {
            this.maxSampleValue = 0xFF;
        }

    }

    /**
     * output is created only by decodeBlockBytes, so this must not run before it.
     */
    public void writeByte(byte b) {
        output.writeByte(b);
    }

    @Override
    public void decodeBlockBytes(Rectangle2 bounds, byte[] data, Point2 source, Point2 resolution) {
        this.output = new MemoryStream();
        this.bitCount = 0;
        this.bitBuffer = 0;

        // The width is replaced by the packed byte count per row, because the filter stage works
        // in bytes.
        this.rowDecoder.decodeBlockBytes(
                new Rectangle2(bounds.getX(), bounds.getY(), header.getRowBytes(bounds.getWidth()), bounds.getHeight()),
                packRows(bounds.copy(), data),
                source.copy(),
                resolution.copy());
    }

    private int scaleSample(int sample) {
        // Example with depth 2 and max 255: a sample of 255 gives 3, the largest value at that
        // depth.
        return (int) MathHelper.round(sample * this.scale / this.maxSampleValue);
    }

    /**
     * Appends the low count bits of bits after the pending bits and writes each completed byte. At
     * depth 2, starting empty, writing 3, 1, 0 and 2 places 11, 01, 00 and 10 in turn, and the
     * fourth call emits 0xD2.
     */
    private void writeBits(int bits, int count) {
        if (count == 0) {
            throw new com.belvovio.parser.internal.c.a.e.system.exceptions.Exception("Attempt to write 0 bits");
        }

        int b = bits,
                n = this.bitCount,
                c = count,
                buffer = b & ((1 << c) - 1);

        c += n;
        // Places the new bits directly below the n pending bits, which run from bit 23 downward.
        buffer <<= 24 - c;
        buffer |= this.bitBuffer;
        for (; c >= 8; c -= 8) {
            // Bits 23 to 16 form the next whole byte. The shift keeps the remainder aligned at bit
            // 23, and bits pushed above 23 are never emitted because of the >> 16 & 0xff.
            writeByte((byte) (buffer >> 16 & 0xff));
            buffer <<= 8;
        }

        this.bitBuffer = buffer;
        this.bitCount = c;
    }

    private void alignToByte() {
        // Seven zero bits complete any partial byte, since 1 to 7 pending bits plus 7 reach at
        // least 8. A row that already ended on a byte boundary gets no extra byte, and the
        // leftover padding bits are then dropped.
        writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(Rectangle2 bounds, byte[] data) {
        for (int y = 0; y < bounds.getHeight(); y++) {
            // Input rows are width bytes apart, one sample per byte.
            int rowOffset = y * bounds.getWidth();

            int bitDepth = 0;
            for (int x = 0; x < bounds.getWidth(); x++) {
                bitDepth = header.getBitDepth() & 0xff;
                writeBits(scaleSample(data[rowOffset + x] & 0xff), bitDepth);
            }

            // Each row starts on a fresh byte, matching the row byte count handed to the
            // FilterEncoder.
            alignToByte();
        }

        return this.output.toArray();
    }
}
