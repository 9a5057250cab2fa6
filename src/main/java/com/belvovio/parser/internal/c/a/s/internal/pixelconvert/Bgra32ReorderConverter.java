/*
 * Reorders each 4-byte pixel by swapping its first and third bytes while keeping the second and
 * fourth in place, copying the source block into the destination one row at a time.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Bgra32ReorderConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Source rows are sourceLineSize bytes apart, and sourceLineSize is a field inherited from
        // ColorConverter, not a parameter; destination rows are destinationLineSize bytes apart.
        // For example, bytes 10, 20, 30, 40 come out as 30, 20, 10, 40.
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            for (int x = inputIndex; x < inputIndex + sourceWidth * 4; x += 4) {
                byte blue = source[x];
                byte green = source[x + 1];
                byte red = source[x + 2];
                byte alpha = source[x + 3];
                destination[outputIndex++] = red;
                destination[outputIndex++] = green;
                destination[outputIndex++] = blue;
                destination[outputIndex++] = alpha;
            }
        }
    }
}
