/*
 * Base for converters whose source pixels are palette indices packed several to a byte. The
 * constructor derives the index mask, pixels per byte and destination bytes per pixel. The first
 * convertPixels call has the subclass's buildLookup expand every possible source byte into its
 * destination bytes, and each row is then assembled by copying slices of those entries.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentNullException;

public abstract class IndexedConverter extends PixelConverter
{
    /**
     * Bytes per destination pixel, destinationPixelSize / 8, e.g. 3 for 24-bit output.
     */
    protected final int rowBytes;
    protected final int pixelsPerRow;
    protected final int pixelsPerByte;
    protected final int indexMask;
    protected final HuffmanTable sourcePalette;
    private byte[][] lookupCache;

    protected IndexedConverter(int sourceOffset, int sourceLineSize, int destinationLineSize,
                               PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destinationFormat,
                               int destinationPixelSize, HuffmanTable sourcePalette) {
        super(sourceOffset, sourceLineSize, destinationLineSize, sourceFormat,
              sourceRect.copy(), destinationFormat, destinationPixelSize);

        if (sourcePalette == null)
        {
            throw new ArgumentNullException("sourcePalette");
        }
        this.sourcePalette = sourcePalette;
        // For example, 0xF for 4-bit indices, with pixelsPerByte then 2.
        this.indexMask = ((int) MathHelper.pow(2.0, sourcePixelSize)) - 1;
        this.pixelsPerByte = 8 / sourcePixelSize;
        this.pixelsPerRow = this.destinationPixelSize / sourcePixelSize;
        this.rowBytes = this.destinationPixelSize / 8;
    }

    /**
     * Converts source pixels to destination pixels
     */
    @Override
    protected void convertPixels(byte[] type, int offset, int sourceX, int width, int height, byte[] result, int scanLineIndex, int resultStride)
    {
        // Initialize the cache on first convert
        if (lookupCache == null)
        {
            lookupCache = buildLookup(expandIntArray(sourcePalette, sourcePixelSize).getValues());
        }

        for (int y = 0; y < height; ++y)
        {
            // Positions are in bits: sourceTestIndex is the bit after the last pixel and
            // lineWidthInBytes is the number of bytes spanned; sourceX 4, width 3 and 4-bit pixels
            // give end 16 and 15/8 - 0 + 1 = 2 bytes.
            int sourceTestIndex = sourceX + (width * sourcePixelSize);
            int lineWidthInBytes = ((sourceTestIndex - 1) / 8) - (sourceX / 8) + 1;
            int pixelIndex = sourceX;
            // Skips the entry bytes of pixels that lie before sourceX in the first byte: here
            // (4/4)*3 = 3 for 24-bit output.
            int startIndex = (sourceX % 8 / sourcePixelSize) * rowBytes;
            int j = 0;

            for (int i = 0; i < lineWidthInBytes; ++i)
            {
                byte[] buffer = lookupCache[(type[i + sourceLineSize * y + offset] & 0xFF)];
                // Copies up to the next byte boundary or the end bit, whichever comes first: in
                // the example, 1 pixel from the first byte and 2 from the second.
                final int nextPixelPos = (((pixelIndex + 8) / 8) * 8);
                final int n = MathHelper.min(nextPixelPos, sourceTestIndex);
                final int pixelCount = (n - pixelIndex) / sourcePixelSize;
                final int copyRepeatCount = pixelCount * rowBytes;
                System.arraycopy(buffer, startIndex, result, scanLineIndex + j, copyRepeatCount);
                pixelIndex += pixelCount * sourcePixelSize;
                startIndex = 0;
                j += copyRepeatCount;
            }
            scanLineIndex += resultStride;
        }
    }

    /**
     * Builds the lookup cache from source palette values
     * @return a lookup entry for each of the 256 source byte values
     */
    protected abstract byte[][] buildLookup(int[] palette);
}
