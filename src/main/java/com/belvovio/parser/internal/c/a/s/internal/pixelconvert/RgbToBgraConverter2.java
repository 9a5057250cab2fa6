/*
 * Reorders 3-byte pixels into 4-byte pixels by swapping the first and third bytes and adding 0xFF
 * as the fourth.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class RgbToBgraConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            // For example, 10, 20, 30 becomes 30, 20, 10, 0xFF, so destination rows need four
            // bytes per source pixel.
            for (int x = inputIndex; x < inputIndex + sourceWidth * 3; x += 3) {
                byte red = source[x];
                byte green = source[x + 1];
                byte blue = source[x + 2];
                destination[outputIndex++] = blue;
                destination[outputIndex++] = green;
                destination[outputIndex++] = red;
                destination[outputIndex++] = -1;
            }
        }
    }
}
