/*
 * Reduces each three-byte pixel to one gray byte as a weighted sum of its channels. Rows are
 * located with sourceStride and targetLineSize, and the source advances 3 bytes per pixel while
 * the target advances 1.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Represents RGB to grayscale pixel converter.
 */
public class RgbToGrayConverter extends PixelConverter {

    private static final int maxGray = 31;
    private static final int bytesPerPixel = 3;


    public RgbToGrayConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                              Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte red, green, blue;

        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;

            for (int i = 0, index = k; i < width; i++) {
                red = source[index++];
                green = source[index++];
                blue = source[index++];
                // The three weights sum to 1, so the result stays within about 0..255. The cast
                // truncates rather than rounds, so (0, 255, 0) gives 182.376 and writes 182.
                target[l++] = (byte) (0.2126 * (blue & 0xff)
                        + 0.7152 * (green & 0xff) + 0.0722 * (red & 0xff));
            }
        }
    }
}
