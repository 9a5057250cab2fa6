/*
 * Maps 3-byte pixels to their nearest palette indices and packs several indices into each output
 * byte, filling from the shift position downward.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class RgbToIndexedConverter extends IndexedColorConverter {
    /**
     * Holds the partly filled output byte. It is reset to 0 after each write, and the last pixel
     * of a row always forces a write, so no bits carry over into the next row.
     */
    private byte data;

    @Override
    protected void convertLineShifted(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize, int shift) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            int shiftBit = shift;
            for (int x = inputIndex; x < inputIndex + sourceWidth * 3; x += 3) {
                // The three bytes become the red, green and blue parts, and the top byte is set to
                // 0xFF.
                int rgb = -16777216 | (source[x] & 255) << 16 | (source[x + 1] & 255) << 8 | source[x + 2] & 255;
                int color = palette.getNearestColorIndex(rgb);
                if (color > maxIndex) {
                    color = fallbackIndex;
                }
                data = (byte) (data & 255 | (byte) (color << shiftBit) & 255);
                shiftBit -= destBitsPerPixel;
                // The pixel number is (x - inputIndex) / 3, so the last pixel of a row writes out
                // a partly filled byte. For example, 1-bit indices and a width of 10 give two
                // bytes, the second holding two pixels.
                if (shiftBit < 0 || (x - inputIndex) / 3 + 1 == sourceWidth) {
                    shiftBit = firstShift;
                    destination[outputIndex++] = data;
                    data = 0;
                }
            }
        }
    }
}
