/*
 * Widens 3-byte pixels to 4 bytes by copying the three bytes in their original order and appending
 * 0xFF; no channel is reordered. Source rows step by the inherited sourceLineSize field and
 * destination rows by destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class RgbToBgraConverter extends ColorConverter {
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
                destination[destinationIndex++] = first;
                destination[destinationIndex++] = second;
                destination[destinationIndex++] = third;
                // -1 writes 0xFF as the fourth byte.
                destination[destinationIndex++] = -1;
            }
        }

    }
}
