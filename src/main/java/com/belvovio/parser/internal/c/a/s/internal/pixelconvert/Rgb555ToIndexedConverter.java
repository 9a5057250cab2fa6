/*
 * Maps 16-bit 5-5-5 pixels to their nearest palette indices and packs several indices into each
 * output byte, filling from the shift position downward.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Rgb555ToIndexedConverter extends IndexedColorConverter {
    /**
     * Holds the byte being packed. It persists between calls but is reset to 0 after every write,
     * and the last pixel of each row always forces a write.
     */
    private byte data;

    @Override
    protected void convertLineShifted(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize, int shift) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            int shiftBit = shift;
            for (int x = 0; x < sourceWidth; x++) {
                int index = x * sourceBytesPerPixel;
                // Pixels are little-endian: the first byte holds the low 8 bits.
                int color555 = (source[inputIndex + index] & 255) | (source[inputIndex + index + 1] & 255) << 8;
                // scale the 5-bit channels to 8 bits
                int red = ObjectCasts.toInt32(8.225806451612904D * ((color555 & 31744) >> 10) + 0.5D, 14);
                int green = ObjectCasts.toInt32(8.225806451612904D * ((color555 & 992) >> 5) + 0.5D, 14);
                int blue = ObjectCasts.toInt32(8.225806451612904D * (color555 & 31) + 0.5D, 14);
                // The top byte is forced to 0xFF before the palette lookup.
                int rgb = -16777216 | red << 16 | green << 8 | blue;
                int color = palette.getNearestColorIndex(rgb);
                // Any index above maxIndex is replaced with fallbackIndex.
                if (color > maxIndex) {
                    color = fallbackIndex;
                }
                data = (byte) (data & 255 | (byte) (color << shiftBit) & 255);
                shiftBit -= destBitsPerPixel;
                // Example with 4-bit indices and shift 4: pixel 0 fills the high nibble and pixel
                // 1 the low nibble, after which shiftBit reaches -4 and the byte is written. With
                // a width of 3, the third pixel's byte is written at once with a zero low nibble.
                // Each row starts at the shift argument, while each later byte in the row starts
                // at firstShift.
                if (shiftBit < 0 || x + 1 == sourceWidth) {
                    shiftBit = firstShift;
                    destination[outputIndex++] = data;
                    data = 0;
                }
            }
        }
    }
}
