/*
 * Reduces four-byte pixels stored blue, green, red, then a skipped byte, to one gray byte with
 * luma weights 0.2126, 0.7152 and 0.0722.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RgbToGrayConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        for (int line = 0; line < height; line++) {
            int lineStart = offset + (this.sourceLineSize * line);
            int outputIndex = (line * outputStride) + outputOffset;
            int index = lineStart;
            for (int column = 0; column < width; column++) {
                byte blue = row[index++];
                byte green = row[index++];
                byte red = row[index++];
                // skip the fourth byte of the pixel
                index++;
                // Example: a pure red pixel (0, 0, 255, any) gives 0.2126 * 255, about 54.
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(((0.2126d * ((double) (red & 255))) + (0.7152d * ((double) (green & 255)))) + (0.0722d * ((double) (blue & 255)))), 14);
            }
        }
    }
}
