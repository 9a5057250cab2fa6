/*
 * Copies raw pixel bytes between two buffers that share one PixelFormat2, with no per-pixel work.
 * The single format is passed to the base class as both source and destination. convertRows either
 * copies the whole block of rows with one System.arraycopy or copies the covering bytes of each
 * row separately.
 */
package com.belvovio.parser.internal.imaging.core.runtime.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public final class CopyPixelConverter extends PixelConverter {


    /**
     * True when a destination line and a source line have the same byte length; this is one of the
     * conditions for the single-copy path.
     */
    private final boolean lineSizesMatch;


    public CopyPixelConverter(int width, int height, int srcPixelArea, Rectangle2 srcRectangle, int dstLineStep, PixelFormat2 pixelFormat) {
        super(width, height, srcPixelArea, pixelFormat, srcRectangle.deepClone(), pixelFormat, dstLineStep);
        // Read after super returns, from the line sizes held by the base class.
        this.lineSizesMatch = this.destLineSize == this.sourceLineSize;
    }
    @Override
    protected void convertRows(byte src[], int srcByteIndex, int srcBitIndex, int pixelCount, int numRows, byte dst[], int dstByteIndex, int bytesStepPerLine) {
        // Byte, counted from the row start, that holds the last bit of the span: bit offset 4 with
        // 3 pixels of 4 bits gives (4 + 12 - 1) / 8 = 1.
        int lastSrcByteIndexInLine = (srcBitIndex + pixelCount * this.sourceBitsPerPixel - 1) / 8;
        // Byte holding the first bit, which is 4 / 8 = 0 in the same example.
        int firstSrcByteIndexInLine = srcBitIndex / 8;

        // One copy is used only for more than one row, when the span starts at byte 0, ends at
        // lastByteIndex, and both sides have equal line sizes, so rows sit back to back with the
        // same spacing on both sides.
        boolean copyAsSingleBuffer = this.lineSizesMatch && (numRows > 1) && (firstSrcByteIndexInLine == 0)
                && (lastSrcByteIndexInLine == this.lastByteIndex);
        if (copyAsSingleBuffer) {
            // Copies bytesStepPerLine * numRows bytes in one call; for example, 3 rows of 12 bytes
            // copy 36 bytes.
            System.arraycopy(src, srcByteIndex, dst, dstByteIndex, bytesStepPerLine * numRows);
        } else {
            // Counts the bytes covering the span, including partial end bytes: 1 - 0 + 1 = 2 in
            // the example above.
            int effectiveLineSize = (lastSrcByteIndexInLine - firstSrcByteIndexInLine) + 1;
            int srcOffset = srcByteIndex;
            int destOffset;
            // The source advances by sourceLineSize and the destination by bytesStepPerLine, so
            // different row strides are handled on this path.
            for (int y = 0; y < numRows; ++y, srcOffset += this.sourceLineSize) {
                destOffset = (y * bytesStepPerLine) + dstByteIndex;
                System.arraycopy(src, srcOffset, dst, destOffset, effectiveLineSize);
            }
        }
    }



}
