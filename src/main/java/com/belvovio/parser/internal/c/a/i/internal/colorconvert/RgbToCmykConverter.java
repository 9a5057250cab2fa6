/*
 * Converts three-byte pixels to four-byte CMYK with the complement formulas in double precision.
 * For each pixel, convertRow sets c, m and y to 1 minus the corresponding byte over 255 and takes
 * K as the smallest of them. It then removes K from the three values, rescales them by 1 - K, and
 * writes them scaled to 0..255 in the order Y, M, C, K.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.util.MathHelper;

/**
 * Represents RGB to CMYK converter.
 */
public class RgbToCmykConverter extends PixelConverter {

    /**
     * Convert RGB to CMYK.
     */
    public RgbToCmykConverter(int sourceLineSize, int width, int height,
                              ColorSpaceDefs sourceColorSpace, Rectangle2 bounds,
                              ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(),
                targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex,
                              int targetLineSize) {
        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;
            for (int i = 0, index = k; i < width; i++) {
                double rr = ((double)(source[index++] & 0xFF));
                double rg = ((double)(source[index++] & 0xFF));
                double rb = ((double)(source[index++] & 0xFF));

                // RGB to CMYK formulas
                double c = (double)(1.0 - rr / 255.0);
                double m = (double)(1.0 - rg / 255.0);
                double y = (double)(1.0 - rb / 255.0);
                // Including 1.0 in the min keeps K at most 1. For example, for (255, 0, 0) the
                // values are c = 0, m = 1 and y = 1, so K = 0.
                double k255 = MathHelper.min(MathHelper.min(MathHelper.min(
                        (double)1.0, y), m), c);
                double yy, mm, cc;

                // When K is within 0.001 of 1 the three chroma values are set to 0 rather than
                // divided by a zero or tiny 1 - K, so (0, 0, 0) yields 0, 0, 0, 255.
                if (MathHelper.abs(k255 - (double)(1.0)) < (double)0.001) {
                    cc = (double)0.0;
                    mm = (double)0.0;
                    yy = (double)0.0;
                } else {
                    yy = (y - k255) / ((double)1.0 - k255);
                    mm = (m - k255) / ((double)1.0 - k255);
                    cc = (c - k255) / ((double)1.0 - k255);
                }

                // Each value is bounded to 0..255 before the narrowing cast, so values above 127
                // come out as negative bytes holding the unsigned value. For example, (255, 0, 0)
                // writes 255, 255, 0, 0.
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min(255, 255 * yy)));
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min(255, 255 * mm)));
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min(255, 255 * cc)));
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min(255, 255 * k255)));
            }
        }
    }
}
