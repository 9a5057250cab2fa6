/*
 * Reverses the byte order of every 3-byte pixel, so bytes a, b, c come out as c, b, a, for height
 * rows of width pixels. Source rows step by the inherited sourceLineSize field and destination
 * rows by destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class BgrSwapConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;
            int sourceIndex = sourceRow;

            for (int x = 0; x < width; ++x) {
                byte first = source[sourceIndex++];
                byte second = source[sourceIndex++];
                byte third = source[sourceIndex++];
                // Writing the third byte first swaps the two outer channels, while the middle byte
                // keeps its place.
                destination[destinationIndex++] = third;
                destination[destinationIndex++] = second;
                destination[destinationIndex++] = first;
            }
        }

    }
}
