/*
 * Turns 4-byte pixels into three output bytes. Each output byte is the upper part of a sum of
 * three products looked up in LumaLookupConverter's tables.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class RgbLumaLookupConverter extends LumaLookupConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            // Together with the x++ below, the stride is four bytes per pixel, which matches the
            // loop bound of sourceWidth * 4.
            for (int x = inputIndex; x < inputIndex + sourceWidth * 4; x += 3) {
                byte red = source[x];
                byte green = source[x + 1];
                byte blue = source[x + 2];
                // skip the fourth byte of the pixel
                x++;
                // Tables 0 to 2 weight the three bytes; for input 255, 255, 255 the sum is about
                // (255 << 16) + 32768, which gives 255. The cast keeps only the low 8 bits of the
                // shifted sum.
                destination[outputIndex++] = (byte) (lookupTable[(0xFF & red) + 0 * 256] + lookupTable[(0xFF & green) + 1 * 256] + lookupTable[(0xFF & blue) + 2 * 256] >> 16);
                // The weights of tables 3 to 5 sum to zero, so three equal input bytes give about
                // 128, coming from the 8388608 term.
                destination[outputIndex++] = (byte) (lookupTable[(0xFF & red) + 3 * 256] + lookupTable[(0xFF & green) + 4 * 256] + lookupTable[(0xFF & blue) + 5 * 256] >> 16);
                // Uses tables 5, 6 and 7 for the first, second and third bytes respectively.
                destination[outputIndex++] = (byte) (lookupTable[(0xFF & red) + 5 * 256] + lookupTable[(0xFF & green) + 6 * 256] + lookupTable[(0xFF & blue) + 7 * 256] >> 16);
            }
        }
    }
}
