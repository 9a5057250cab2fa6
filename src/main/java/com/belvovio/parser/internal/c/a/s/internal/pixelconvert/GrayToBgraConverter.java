/*
 * Widens one-byte gray pixels into four-byte pixels, working through the source one row at a time.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/**
 * Copies each gray byte into the blue, green and red slots and sets alpha to fully opaque.
 */
public class GrayToBgraConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            // The source is read one byte per pixel starting at inputIndex, while the destination
            // advances four bytes per pixel. A destination row therefore needs at least 4 *
            // sourceWidth bytes; for example, a width of 3 writes 12 bytes per row.
            for (int i = 0; i < sourceWidth; i++) {
                byte v = source[i + inputIndex];
                destination[outputIndex++] = v;
                destination[outputIndex++] = v;
                destination[outputIndex++] = v;
                destination[outputIndex++] = (byte) 0xFF;
            }
        }
    }
}
