/*
 * Converts rows of four-byte CMYK-style pixels into two-byte gray-plus-alpha pixels: each channel
 * is rebuilt as an RGB value, the three are blended with luma weights, and the second output byte
 * is always 0xFF.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class CmykToGrayConverter2 extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        for (int line = 0; line < height; line++) {
            // Each pixel takes four consecutive source bytes, so index walks the row from
            // lineStart in steps of four.
            int lineStart = (this.sourceLineSize * line) + offset;
            int outputIndex = (line * outputStride) + outputOffset;
            int index = lineStart;
            for (int column = 0; column < width; column++) {
                // Because cyan is 1 - b/255, the 1 - cyan below is just b/255, so red works out to
                // b0 * b3 / 255; bytes (255, 0, 0, 128) give red about 128, green and blue 0.
                double cyan = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double magenta = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double yellow = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double black = 1.0d - (((double) (row[index++] & 255)) / 255.0d);
                double red = MathHelper.max(0.0d, MathHelper.min(255.0d, (255.0d * (1.0d - cyan)) * (1.0d - black)));
                double green = MathHelper.max(0.0d, MathHelper.min(255.0d, (255.0d * (1.0d - magenta)) * (1.0d - black)));
                double blue = MathHelper.max(0.0d, MathHelper.min(255.0d, (255.0d * (1.0d - yellow)) * (1.0d - black)));
                // The weights sum to 1; the example above gives about 0.2126 * 128 = 27.
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(((0.2126d * red) + (0.7152d * green)) + (0.0722d * blue)), 14);
                output[outputIndex++] = (byte) -1;
            }
        }
    }
}
