/*
 * Widens three-byte pixels to four bytes, copying the three channel bytes unchanged and adding
 * 0xFF as the fourth. Each row begins at sourceStride*j + sourceIndex in the source and at
 * j*targetLineSize + targetIndex in the target.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Pixel converter that converts RGB24 pixel data to RGBX32 data.
 */
public class RgbToRgbxStridedConverter extends PixelConverter {

    private static final int bytesPerPixel = 3;

    public RgbToRgbxStridedConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                                     Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte red, green, blue;
        byte[] data = source;
        byte[] result = target;

        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;

            for (int i = 0; i < width; i++) {
                // The source offset is recomputed from the pixel number as i*3 from the row start
                // instead of being carried over. Pixel 2 of a row therefore reads bytes k+6 to k+8
                // and writes target bytes l+8 to l+11.
                int indexStride = i * bytesPerPixel + k;
                red = data[indexStride++];
                green = data[indexStride++];
                blue = data[indexStride];
                result[l++] = red;
                result[l++] = green;
                result[l++] = blue;
                result[l++] = (byte) 0xFF;
            }
        }
    }
}
