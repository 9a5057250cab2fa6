/*
 * Writes every source byte into the destination, each one followed by 0xFF.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayToGrayAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // The loop ignores the offsets, width and height and walks the whole source array from
        // index 0. The destination therefore needs twice source.length bytes, starting at index 0.
        for (int i = 0, j = 0; i < source.length; i++) {
            destination[j] = source[i];
            destination[j + 1] = -1;
            j += 2;
        }
    }
}
