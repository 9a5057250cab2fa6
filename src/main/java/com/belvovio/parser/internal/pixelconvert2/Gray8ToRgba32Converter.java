/*
 * Writes the first byte of each source sample to three destination bytes, followed by 255, giving
 * 4-byte output pixels. Source samples are read every BYTES_PER_PIXEL (2) bytes, so the odd bytes
 * of each row are skipped.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class Gray8ToRgba32Converter extends ColorConverter {
    /**
     * Source step per pixel; with 2, a row of width w spans 2w bytes.
     */
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer, int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;
            int thisXSrc = xSrc;

            for (int x = 0; x < width; x++) {
                byte gray = srcBuffer[thisXSrc];

                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = gray;
                destBuffer[xDest++] = (byte) 255;

                thisXSrc += BYTES_PER_PIXEL;
            }
        }
    }
}
