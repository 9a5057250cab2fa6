/*
 * Splits ARGB ints into three bytes per pixel, in red, green, blue order, for the raw loader,
 * dropping alpha.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;

public class RgbAdapter extends ArgbRawAdapter {
    public RgbAdapter(IPartialRawDataLoader loader) {
        super(loader);
    }

    @Override
    protected byte[] toRawBytes(int[] pixels) {
        // The output is three times as long as the input; e.g. 0x80102030 becomes bytes 0x10,
        // 0x20, 0x30.
        byte[] data = new byte[3 * pixels.length];
        int destIndex = 0;
        for (int color : pixels) {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;
            data[destIndex] = (byte) r;
            data[destIndex + 1] = (byte) g;
            data[destIndex + 2] = (byte) b;
            destIndex += 3;
        }
        return data;
    }
}
