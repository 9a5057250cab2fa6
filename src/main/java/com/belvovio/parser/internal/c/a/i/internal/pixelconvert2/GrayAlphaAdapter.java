/*
 * Turns ARGB ints into two bytes per pixel for the raw loader: a weighted gray value followed by
 * the alpha byte.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;

public class GrayAlphaAdapter extends ArgbRawAdapter {
    public GrayAlphaAdapter(IPartialRawDataLoader loader) {
        super(loader);
    }

    @Override
    protected byte[] toRawBytes(int[] pixels) {
        // Shifting left by one doubles the length, leaving room for the gray-and-alpha pair of
        // each pixel.
        byte[] data = new byte[pixels.length << 1];
        int destIndex = 0;
        for (int color : pixels) {
            int a = (color >> 24) & 0xFF;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;
            // weighted luminance of the RGB channels
            data[destIndex] = TypeUtils.toByte(0.21 * r + 0.71 * g + 0.07 * b);
            // The alpha byte goes right after the gray byte, so pixel k occupies data[2k] and
            // data[2k+1].
            data[destIndex + 1] = (byte) a;
            destIndex += 2;
        }
        return data;
    }
}
