/*
 * Expands 2-byte gray samples into 3-byte pixels by taking the first byte of each sample and
 * writing it to three consecutive destination bytes; the second source byte is never read.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Gray16ToGray8Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;
            int thisXSrc = xSrc;

            for (int x = 0; x < width; x++) {
                // Reads the byte at the even offset of each pair; the step of 2 comes from the
                // increment at the end of the loop.
                byte gray = srcBuffer[thisXSrc];

                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;

                thisXSrc += 2;
            }
        }
    }
}
