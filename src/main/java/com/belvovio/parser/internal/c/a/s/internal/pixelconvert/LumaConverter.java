/*
 * Reduces each 3-byte pixel to a 2-byte pixel: a weighted sum of the three bytes, followed by
 * 0xFF. Source rows follow the inherited sourceLineSize field, and output rows follow
 * destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class LumaConverter extends ColorConverter {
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
                // The weights sum to 1.0, so the result stays within 0..255. Three bytes of 255
                // give 255.0, and only the third byte at 255 gives about 54.2.
                destination[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(0.2126D * (double) (third & 255) + 0.7152D * (double) (second & 255) + 0.0722D * (double) (first & 255)), 14);
                destination[destinationIndex++] = -1;
            }
        }

    }
}
