/*
 * Packs pixel rows that hold one byte per sample into rows of bitDepth-bit samples and passes them
 * on to a ScanlineFilter. process converts the region with convertRegion and forwards it with the
 * width replaced by the image stride for that width. Each sample is first rescaled to the bit
 * depth, then appended through a BitWriter, most significant bit first. Every row is padded out to
 * a whole byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.ScanlineFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.format.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maths.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class IndexedBitPacker implements ByteRowSink {
    private final AsciiString source;
    private final ScanlineFilter sink;
    private final int maxValue;
    private final double scale;

    public IndexedBitPacker(AsciiString source, ScanlineFilter sink) {
        this.source = source;
        this.sink = sink;

        // scale is the largest value a sample of the bit depth can hold, for example 15 for depth
        // 4.
        scale = (1 << (source.getBitDepth() & 0xFF)) - 1;

        // Palette-based images keep their indices unchanged.
        if (this.source.getColorType() == 3) {
            // Colour type 3 samples are palette indices, so maxValue equals scale and scaleValue
            // returns each index as it is.
            maxValue = (int) scale;
        }
        else {
            // Other colour types rescale from the 0 to 255 range, so for depth 4 a value of 128
            // gives floor(128 * 15 / 255 + 0.5) = 8.
            maxValue = 255;
        }
    }

    @Override
    public void process(Rectangle2 bounds, byte[] pixelData, Point2 targetLocation, Point2 targetSize) {
        sink.process(
                new Rectangle2(
                        bounds.getX(),
                        bounds.getY(),
                        source.getStride(bounds.getWidth()),
                        bounds.getHeight()),
                convertRegion(bounds, pixelData),
                targetLocation,
                targetSize);
    }

    @Override
    public void process(Rectangle2 bounds, byte[] pixelData, Point2 targetLocation, Point2 targetSize, ImageSource source) {
        throw new NotImplementedException();
    }

    /**
     * source must hold width bytes per row, one per sample, with the rows following each other
     * without gaps. The packed rows are returned together in one array.
     */
    public final byte[] convertRegion(Rectangle2 bounds, byte[] source) {
        BitWriter writer = new BitWriter();
        try
        {
            int height = bounds.getHeight();
            int width = bounds.getWidth();
            int bitRate = this.source.getBitDepth() & 0xFF;

            int start = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    writeBits(
                            scaleValue(source[start + j] & 0xFF),
                            bitRate,
                            writer);
                }

                padToByte(writer);
                start += width;
            }

            return writer.toArray();
        }
        finally
        {
            writer.dispose();
        }
    }

    private int scaleValue(int value) {
        // Adding 0.5 before the floor rounds to the nearest level instead of truncating.
        return (int)MathUtils.floor(value * scale / maxValue + 0.5);
    }

    private static void writeBits(int value, int bits, BitWriter writer) {
        if (bits == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        // Only the low bits of value are kept, so a value too large for the depth can't spill into
        // the neighbouring samples.
        int v = value & ((1 << bits) - 1);

        writer.bitCount += bits;
        // Pending bits sit below bit 24, so bits 16 to 23 always hold the next output byte. For
        // example, 4 bits written into an empty buffer land at bits 20 to 23, and a second 4 bits
        // fill bits 16 to 19, which makes a full byte that the loop emits.
        writer.bitBuffer |= v << (24 - writer.bitCount);

        while (writer.bitCount >= 8) {
            writer.writeByte((byte)(writer.bitBuffer >> 16 & 0xFF));
            writer.bitBuffer <<= 8;
            writer.bitCount -= 8;
        }
    }

    private static void padToByte(BitWriter writer) {
        // Adding 7 zero bits turns any 1 to 7 pending bits into one full byte, which gets written.
        // With no pending bits nothing is written, and the reset drops the leftover bits.
        writeBits(0, 7, writer);
        writer.bitBuffer = 0;
        writer.bitCount = 0;
    }

    /// <summary>
    ///     Writes bits to a stream.
    /// </summary>
    private static class BitWriter  implements Disposable {
        private final MemoryStream2 buffer = new MemoryStream2();
        private int bitBuffer;
        private int bitCount;

        public final void writeByte(byte value) {
            buffer.writeByte(value);
        }

        public final byte[] toArray() {
            return buffer.toArray();
        }

        @Override
        public final void dispose() {
            buffer.dispose();
        }
    }
}
