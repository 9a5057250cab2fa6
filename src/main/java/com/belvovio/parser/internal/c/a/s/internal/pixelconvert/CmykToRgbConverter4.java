/*
 * Expands each one-byte source pixel into four output bytes by treating the byte as equal cyan,
 * magenta and yellow levels and doing under-color removal, so the shared level moves into the
 * fourth byte. Rows are located with sourceLineSize and outputStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class CmykToRgbConverter4 extends ColorConverter {
    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        for (int line = 0; line < height; line++) {
            int lineStart = (this.sourceLineSize * line) + offset;
            int outputIndex = (line * outputStride) + outputOffset;
            for (int column = 0; column < width; column++) {
                // One source byte per pixel; the same value feeds all three channel variables.
                byte value = row[column + lineStart];
                double y = ((double) (value & 255)) / 255.0d;
                double c = ((double) (value & 255)) / 255.0d;
                double m = ((double) (value & 255)) / 255.0d;
                // With c, m and y equal and at most 1, black equals that shared value, so c -
                // black is 0 in the else branch and the first three outputs are 0.
                double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, c), m), y);
                double cyan;
                double magenta;
                double yellow;
                // A byte of 255 makes black 1; this branch avoids dividing by 1 - black = 0.
                if (MathHelper.abs(black - 1.0d) < 0.001d) {
                    cyan = 0.0d;
                    magenta = 0.0d;
                    yellow = 0.0d;
                } else {
                    cyan = (c - black) / (1.0d - black);
                    magenta = (m - black) / (1.0d - black);
                    yellow = (y - black) / (1.0d - black);
                }
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * cyan))), 14);
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * magenta))), 14);
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * yellow))), 14);
                // Example: a byte of 128 gives black about 0.502, so the pixel becomes 0, 0, 0 and
                // about 128.
                output[outputIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * black))), 14);
            }
        }
    }
}
