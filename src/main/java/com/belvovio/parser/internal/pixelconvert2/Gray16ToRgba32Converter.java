/*
 * Expands 2-byte gray samples into 4-byte pixels: the first byte of each sample is written to
 * three destination bytes, followed by a fourth byte of 255. The second byte of every sample is
 * skipped.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Gray16ToRgba32Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;
            int thisXSrc = xSrc;

            for (int x = 0; x < width; x++) {
                byte gray = srcBuffer[thisXSrc];

                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;
                // Output alpha is always fully opaque.
                destBuffer[xDest++] = (byte) 255;

                thisXSrc += 2;
            }
        }
    }
}
