/*
 * Expands each one-byte gray pixel into four bytes: the gray value three times followed by 0xFF
 * alpha. It covers height rows of width pixels, stepping source rows by the inherited
 * sourceLineSize field and destination rows by destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayToRgbaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                byte gray = source[x + sourceRow];
                destination[destinationIndex++] = gray;
                destination[destinationIndex++] = gray;
                destination[destinationIndex++] = gray;
                // -1 stores 0xFF, an opaque alpha.
                destination[destinationIndex++] = -1;
            }
        }

    }
}
