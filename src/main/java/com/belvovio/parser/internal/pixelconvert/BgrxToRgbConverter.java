/*
 * Converts rows of 4-byte pixels into 3-byte pixels. The first three bytes are reversed and the
 * fourth is dropped. For example, source bytes 10, 20, 30, 40 become 30, 20, 10. Rows start at
 * sourceOffset plus row times sourceLineSize in the source and at row times targetStride plus
 * targetOffset in the target. Each pixel consumes 4 source bytes and produces 3 target bytes, so a
 * row of width w reads 4w bytes and writes 3w.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelRectangle;

public class BgrxToRgbConverter extends PixelRowConverter {
    private static final int CHANNEL_COUNT = 4;

    public BgrxToRgbConverter(int width, int height, int sourceLineSize, ByteBuffer2 sourceBuffer, PixelRectangle area, ByteBuffer2 targetBuffer, int targetLineSize) {
        super(width, height, sourceLineSize, sourceBuffer, area.copy(), targetBuffer, targetLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int rows, byte[] target, int targetOffset, int targetStride) {
        int pixel;
        int row;
        int targetIndex;
        int rowStart;
        for (row = 0; row < rows; ++row) {
            rowStart = sourceOffset + this.sourceLineSize * row;
            // The target index is recomputed from targetStride for every row, so any padding at
            // the end of a target row is left unwritten.
            targetIndex = row * targetStride + targetOffset;
            int sourceIndex = rowStart;
            for (pixel = 0; pixel < width; ++pixel) {
                byte first = source[sourceIndex++];
                byte second = source[sourceIndex++];
                byte third = source[sourceIndex++];
                // skips the fourth (unused) byte
                ++sourceIndex;
                target[targetIndex++] = third;
                target[targetIndex++] = second;
                target[targetIndex++] = first;
            }
        }
    }
}
