/*
 * Converts rows of one-byte samples into four-byte pixels written as cyan, magenta, yellow and
 * black, each clamped to 0..255. Each sample is inverted into equal red, green and blue levels;
 * black is their minimum and the other three are what is left once black is removed, so only the
 * fourth byte follows the input.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.external.imaging.core.internal.runtime.MathHelper;

public class CmykTo4Channel extends PixelConverter {
    public CmykTo4Channel(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            // Each pixel is a single source byte, so the column is added straight to the row
            // start; the inherited sourceLineSize sets where each row begins, which skips any
            // padding.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            for (int column = 0; column < width; column++) {
                // One source byte supplies all three color components.
                byte value = source[column + rowStart];
                double blue = 1.0d - ((value & 255) / 255.0d);
                double red = 1.0d - ((value & 255) / 255.0d);
                double green = 1.0d - ((value & 255) / 255.0d);
                // Because red, green and blue are equal, black is always the inverse of the gray
                // level, for example 1 - 128/255 ≈ 0.498.
                double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, red), green), blue);
                double yellow;
                double magenta;
                double cyan;
                // Only a sample of 0 reaches this branch, because a sample of 1 already gives
                // |black - 1| ≈ 0.0039, outside the 0.001 window; the branch also keeps the
                // division below from using a zero 1 - black.
                if (MathHelper.abs(black - 1.0d) < 0.001d) {
                    yellow = 0.0d;
                    magenta = 0.0d;
                    cyan = 0.0d;
                } else {
                    // With black equal to red, green and blue, each numerator is 0, so cyan,
                    // magenta and yellow come out 0.
                    cyan = (red - black) / (1.0d - black);
                    magenta = (green - black) / (1.0d - black);
                    yellow = (blue - black) / (1.0d - black);
                }
                int magentaIndex = destIndex + 1;
                // Clamping keeps the product in 0..255 before the int cast truncates it: a sample
                // of 255 gives black 0 and writes 0, while a sample of 0 gives black 1.0 and
                // writes 255, stored as byte -1 (0xFF).
                destination[destIndex] = (byte) ((int) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * cyan)));
                int yellowIndex = magentaIndex + 1;
                destination[magentaIndex] = (byte) ((int) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * magenta)));
                int blackIndex = yellowIndex + 1;
                destination[yellowIndex] = (byte) ((int) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * yellow)));
                int nextIndex = blackIndex + 1;
                destination[blackIndex] = (byte) ((int) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * black)));
                destIndex = nextIndex;
            }
        }
    }
}
