/*
 * Expands 2-byte pixels into 4-byte pixels by copying the first byte into three slots and setting
 * the fourth slot to 0xFF.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayAlphaToBgraConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            // The source advances two bytes per pixel, and the second byte of each pair is never
            // read, so whatever it holds is dropped.
            for (int x = inputIndex; x < inputIndex + sourceWidth * 2; x += 2) {
                byte gray = source[x];
                destination[outputIndex++] = gray;
                destination[outputIndex++] = gray;
                destination[outputIndex++] = gray;
                // -1 as a byte is 0xFF.
                destination[outputIndex++] = -1;
            }
        }
    }
}
