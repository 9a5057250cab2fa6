/*
 * Widens three-byte pixels to four bytes by copying the three channel bytes in order and appending
 * 0xFF. convertRow walks height rows of width pixels, and the constructor only forwards its
 * arguments after converting the Rectangle2 bounds.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Pixel converter that converts RGB24 pixel data to RGBX32 data.
 */
public class RgbToRgbxConverter extends PixelConverter {

    private static final int bytesPerPixel = 3;


    public RgbToRgbxConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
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

            // index runs on from the row start without being recomputed, so source pixels must lie
            // 3 bytes apart within a row. Target rows need room for 4*width bytes from
            // targetIndex.
            for (int i = 0, index = k; i < width; i++) {
                red = data[index++];
                green = data[index++];
                blue = data[index++];
                result[l++] = red;
                result[l++] = green;
                result[l++] = blue;
                result[l++] = (byte) 0xFF;
            }
        }
    }
}
