/*
 * Turns each 4-byte pixel into one gray byte. The four bytes are read as inverted amounts, the
 * first three are each combined with the fourth to get red, green and blue, and a weighted sum of
 * those three is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CmykToGrayConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < sourceHeight; y++) {
            int inputIndex = sourceOffset + sourceLineSize * y;
            int outputIndex = destinationOffset + destinationLineSize * y;
            for (int x = inputIndex; x < inputIndex + sourceWidth * 4; x += 4) {
                // Each amount is 1 minus byte/255, so a byte of 255 means an amount of 0 and a
                // byte of 0 means an amount of 1.
                double c = 1 - (source[x] & 0xFF) / 255.0;
                double m = 1 - (source[x + 1] & 0xFF) / 255.0;
                double yVal = 1 - (source[x + 2] & 0xFF) / 255.0;
                double k = 1 - (source[x + 3] & 0xFF) / 255.0;
                // Because (1 - c) equals byte/255, red works out to the first byte times the
                // fourth byte divided by 255. All four bytes at 255 give red, green and blue of
                // 255 and a gray of 255, since the weights sum to 1; a fourth byte of 0 gives 0.
                double red = MathHelper.max(0, MathHelper.min(255, 255 * (1 - c) * (1 - k)));
                double green = MathHelper.max(0, MathHelper.min(255, 255 * (1 - m) * (1 - k)));
                double blue = MathHelper.max(0, MathHelper.min(255, 255 * (1 - yVal) * (1 - k)));
                // Only one output byte is written per pixel, so a destination row needs just
                // sourceWidth bytes.
                destination[outputIndex++] = ObjectCasts.toByte(
                        0.2126 * red + 0.7152 * green + 0.0722 * blue, 14);
            }
        }
    }
}
