/*
 * Converts 4-byte source pixels into 3-byte output pixels using the inherited lookupTable. Each
 * output byte is the sum of three table entries, one per source byte, each taken from its own
 * 256-entry block and shifted right by 16 bits.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class LutRgbConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;
            int thisXSrc = xSrc;

            for (int x = 0; x < width; x++) {
                // Source bytes are read in the order Y, cr, cb, and the fourth byte is skipped.
                byte srcY = srcBuffer[thisXSrc++];
                byte cr = srcBuffer[thisXSrc++];
                byte cb = srcBuffer[thisXSrc++];
                thisXSrc++; // skip the fourth byte

                {
                    // Block offsets are multiples of 256 up to 1792, so lookupTable needs at least
                    // 2048 entries. The shift drops the low 16 bits of the sum, and the cast keeps
                    // its low 8 bits.
                    destBuffer[xDest++] = (byte) ((lookupTable[(cb & 0xff) + 0] +
                            lookupTable[(cr & 0xff) + 256] +
                            lookupTable[(srcY & 0xff) + 512]) >> 16);

                    destBuffer[xDest++] = (byte) ((lookupTable[(cb & 0xff) + 768] +
                            lookupTable[(cr & 0xff) + 1024] +
                            lookupTable[(srcY & 0xff) + 1280]) >> 16);

                    destBuffer[xDest++] = (byte) ((lookupTable[(cb & 0xff) + 1280] +
                            lookupTable[(cr & 0xff) + 1536] +
                            lookupTable[(srcY & 0xff) + 1792]) >> 16);
                }
            }
        }
    }
}
