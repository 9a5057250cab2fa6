/*
 * Converts rows of 3-byte pixels by reversing the byte order within each pixel: the third source
 * byte is written first and the first source byte last. For example, source bytes 10, 20, 30
 * become 30, 20, 10. convertRows steps through the source by the sourceLineSize field, not the
 * sourceStride argument, and through the target by targetStride. Exactly width pixels are handled
 * per row, so any row padding in either buffer is skipped.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelRectangle;

public class BgrToRgbConverter extends PixelRowConverter {
    private static final int CHANNEL_COUNT = 3;

    public BgrToRgbConverter(int width, int height, int sourceLineSize, ByteBuffer2 sourceBuffer, PixelRectangle area, ByteBuffer2 targetBuffer, int targetLineSize) {
        super(width, height, sourceLineSize, sourceBuffer, area.copy(), targetBuffer, targetLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int rows, byte[] target, int targetOffset, int targetStride) {
        int pixel;
        int row;
        int targetIndex;
        int rowStart;
        for (row = 0; row < rows; ++row) {
            // The source row start uses the inherited sourceLineSize, so the sourceStride
            // parameter does not affect where each row begins.
            rowStart = sourceOffset + this.sourceLineSize * row;
            targetIndex = row * targetStride + targetOffset;
            int sourceIndex = rowStart;
            for (pixel = 0; pixel < width; ++pixel) {
                byte first = source[sourceIndex++];
                byte second = source[sourceIndex++];
                byte third = source[sourceIndex++];
                target[targetIndex++] = third;
                target[targetIndex++] = second;
                target[targetIndex++] = first;
            }
        }
    }
}
