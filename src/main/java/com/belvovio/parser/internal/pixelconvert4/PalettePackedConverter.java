/*
 * Base for converters that write palette indexes packed several to a byte. The constructor derives
 * packing constants from the source and destination pixel sizes, and convertPixels works out the
 * bit position of a row's first pixel from the horizontal offset before passing that shift to a
 * subclass's convertPacked. Subclasses read the constants, the palette and fallbackIndex while
 * packing each row.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.components.imaging.core.system.exceptions.ArgumentNullException;

public abstract class PalettePackedConverter extends PixelConverter {
    protected final HuffmanTable palette2;
    protected final int maxIndex;
    protected final int fallbackIndex;
    protected final int pixelsPerByte;
    protected final int indexesPerRow;
    protected final int bytesPerRow;
    protected final int unusedBits;

    protected PalettePackedConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle,
                                     PixelFormat2 pixelFormat, int destinationLineStride, HuffmanTable palette,
                                     int fallbackIndex) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
        // A destination of eight bits or fewer holds palette indexes, so a palette is required;
        // larger destination sizes may pass null.
        if (this.destinationPixelSize <= 8 && palette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        this.palette2 = palette;
        // Largest index that fits in destinationPixelSize bits: for 4 bits this is 2^4 - 1 = 15,
        // and subclasses replace any larger palette code with fallbackIndex.
        this.maxIndex = (int) MathHelper.pow(2.0, this.destinationPixelSize) - 1;
        this.fallbackIndex = fallbackIndex;
        // With 4-bit destination pixels, pixelsPerByte is 8 / 4 = 2 and unusedBits is 8 - 4 = 4,
        // the shift of the topmost slot in a byte; with a 24-bit source, indexesPerRow is 6 and
        // bytesPerRow is 3.
        this.pixelsPerByte = 8 / this.destinationPixelSize;
        this.indexesPerRow = this.sourcePixelSize / this.destinationPixelSize;
        this.bytesPerRow = this.sourcePixelSize / 8;
        this.unusedBits = 8 - this.destinationPixelSize;
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        // Bit position of the first pixel within its output byte, counted from the most
        // significant end: srcHorizontalOffset / sourcePixelSize gives a pixel count, and with
        // 4-bit indexes an even count yields (2 - 0 - 1) * 4 = 4, the high nibble, while an odd
        // count yields 0, the low nibble.
        int shift = (this.pixelsPerByte - ((srcHorizontalOffset / this.sourcePixelSize) % this.pixelsPerByte) - 1) * this.destinationPixelSize;
        convertPacked(source, sourceOffset, srcHorizontalOffset, lineWidth, lineCount, destination, destinationOffset, destinationStride, shift);
    }

    /**
     * Receives the starting shift from convertPixels and packs each row into destination beginning
     * at that bit position.
     */
    protected abstract void convertPacked(byte[] source, int sourceOffset,
                                          int srcHorizontalOffset, int lineWidth, int lineCount,
                                          byte[] destination, int destinationOffset, int destinationStride,
                                          int shift);
}
