/*
 * Swaps the first and third bytes of each three-byte pixel and writes the result into a target
 * with the same three-byte layout. The constructor only forwards its arguments, converting the
 * Rectangle2 bounds first.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Pixel converter that converts BGR24 pixel data to RGB24 data.
 */
public class BgrToRgbConverter extends PixelConverter {

    private static final int bytesPerPixel = 3;


    public BgrToRgbConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                             Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte red, green, blue;
        byte[] data = source;
        byte[] result = target;

        // Each source row starts at sourceStride*j + sourceIndex, not at an offset built from the
        // sourceLineSize argument, and each target row starts at j*targetLineSize + targetIndex.
        // Both sides then advance three bytes per pixel, so (10, 20, 30) becomes (30, 20, 10).
        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;

            for (int i = 0, index = k; i < width; i++) {
                blue = data[index++];
                green = data[index++];
                red = data[index++];
                result[l++] = red;
                result[l++] = green;
                result[l++] = blue;
            }
        }
    }
}
