/*
 * Turns one-byte gray pixels into 3-byte pixels by copying each gray value into all three
 * channels. convertLine handles interleaved rows addressed through the inherited sourceLineSize
 * field. convertPlanarRows reads only the first plane and covers the columns of a rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class GrayToRgbConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                // There is one source byte per pixel, so pixel x is at sourceRow + x.
                byte gray = source[x + sourceRow];
                destination[destinationIndex++] = gray;
                destination[destinationIndex++] = gray;
                destination[destinationIndex++] = gray;
            }
        }

    }

    @Override
    protected void convertPlanarRows(Rectangle2 rect, byte[][] source, int sourceOffset, int sourceStride, int sourceLineSize, int sourcePixelSize, byte[] bits, int bitsOffset, int bufferStride, int rectWidth) {
        int sourceRow = sourceOffset;
        int destinationRow = bitsOffset;

        // sourcePixelSize serves as the row count here, one row per pass.
        for (int y = 0; y < sourcePixelSize; ++y) {
            int destinationIndex = destinationRow;

            for (int x = rect.getLeft(); x < rect.getRight(); ++x) {
                // x runs over absolute columns from rect.getLeft(), so sourceOffset must point at
                // the start of a row, not at the rectangle's left edge. The output for each row is
                // packed from destinationRow with no gap.
                byte gray = source[0][sourceRow + x];
                bits[destinationIndex++] = gray;
                bits[destinationIndex++] = gray;
                bits[destinationIndex++] = gray;
            }

            // Source rows advance by rectWidth and destination rows by bufferStride.
            sourceRow += rectWidth;
            destinationRow += bufferStride;
        }

    }
}
