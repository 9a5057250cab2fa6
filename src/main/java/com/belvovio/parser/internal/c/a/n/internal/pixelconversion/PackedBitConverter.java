/*
 * Base for converters that write palette indexes several to a byte. The constructor checks the
 * palette and derives the bit-packing constants from the source and destination bit depths;
 * convertRows then works out where in the first byte writing starts and hands the rows to a
 * subclass's convertPackedRow, which reads pixels, looks up indexes and packs them.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.bundled.ported.imaging.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.bundled.ported.imaging.system.exceptions.ArgumentNullException;

public abstract class PackedBitConverter extends PixelConverter {
    /**
     * Largest index that fits in destBitsPerPixel bits, 2^bits - 1, e.g. 15 for 4 bits; subclasses
     * replace larger indexes with defaultIndex.
     */
    protected final int maxValue;
    protected final ColorPalette2 palette4;
    protected final int defaultIndex;
    /**
     * Bit position of the first index in a fresh byte, 8 - destBitsPerPixel: 7 for 1-bit output, 4
     * for 4-bit.
     */
    protected final int shift;
    protected final int packedRowLength;
    /**
     * Bytes per source pixel, sourceBitsPerPixel / 8, e.g. 4 for 32-bit pixels; subclasses can use
     * it to step through a row.
     */
    protected final int rowByteCount;
    protected final int pixelsPerByte;

    protected PackedBitConverter(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                 PixelFormat2 sourceFormat, Rectangle2 rect,
                                 PixelFormat2 destFormat, int destBitsPerPixel,
                                 ColorPalette2 destinationPalette, int defaultIndex) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel);

        // With 8 or fewer output bits a palette is required and a null one is rejected at once;
        // with more bits the constructor accepts null.
        if (this.destBitsPerPixel <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.palette4 = destinationPalette;
        this.maxValue = (int) FloatMath.pow(2.0, this.destBitsPerPixel) - 1;
        this.defaultIndex = defaultIndex;
        // These divisions need destBitsPerPixel to be non-zero; for 1-bit output pixelsPerByte is
        // 8, for 4-bit it is 2.
        this.pixelsPerByte = 8 / this.destBitsPerPixel;
        this.packedRowLength = this.sourceBitsPerPixel / this.destBitsPerPixel;
        this.rowByteCount = this.sourceBitsPerPixel / 8;
        this.shift = 8 - this.destBitsPerPixel;
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceY,
                               int width, int height,
                               byte[] dest, int destOffset, int destStride) {
        // Counted from the high end of the byte: with 4-bit output (2 per byte) and 32-bit source,
        // sourceY 0 gives (2 - 0 - 1) * 4 = 4 and sourceY 32 gives (2 - 1 - 1) * 4 = 0.
        int initialShift = (pixelsPerByte - sourceY / sourceBitsPerPixel % pixelsPerByte - 1) * destBitsPerPixel;
        convertPackedRow(source, sourceOffset, sourceY, width, height, dest, destOffset, destStride, initialShift);
    }

    /**
     * Subclasses convert height rows of width pixels, placing each row's first index at bit
     * initialShift and moving down destBitsPerPixel bits per pixel.
     */
    protected abstract void convertPackedRow(byte[] source, int sourceOffset, int sourceY,
                                             int width, int height,
                                             byte[] dest, int destOffset, int destStride, int initialShift);
}
