/*
 * Copies 4-byte source pixels into 3-byte destination pixels, keeping the first three bytes in
 * their original order and dropping the fourth. Each row starts at srcOffset plus a multiple of
 * the inherited sourceLineSize on the source side, and at destOffset plus a multiple of destStride
 * on the destination side.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Bgra32Converter extends ColorConverter {
    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer, int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;

            for (int x = 0; x < width; x++) {
                int offsetSrc = xSrc + x * BYTES_PER_PIXEL;

                // Only bytes 0..2 of each pixel are read; the fourth byte is passed over by the x
                // * BYTES_PER_PIXEL step.
                byte srcB = srcBuffer[offsetSrc++];
                byte srcG = srcBuffer[offsetSrc++];
                byte srcR = srcBuffer[offsetSrc];

                destBuffer[xDest++] = srcB;
                destBuffer[xDest++] = srcG;
                destBuffer[xDest++] = srcR;
            }
        }
    }
}
