/*
 * Splits ARGB ints into four bytes per pixel, in red, green, blue, alpha order, for the raw
 * loader.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;

public class RgbaAdapter extends ArgbRawAdapter {
    public RgbaAdapter(IPartialRawDataLoader loader) {
        super(loader);
    }

    @Override
    protected byte[] toRawBytes(int[] pixels) {
        byte[] data = new byte[4 * pixels.length];
        int destIndex = 0;
        for (int color : pixels) {
            int a = (color >> 24) & 0xFF;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;
            // Alpha goes to the last slot of each group even though it is extracted first; e.g.
            // 0x80102030 becomes 0x10, 0x20, 0x30, 0x80.
            data[destIndex + 3] = (byte) a;
            data[destIndex] = (byte) r;
            data[destIndex + 1] = (byte) g;
            data[destIndex + 2] = (byte) b;
            destIndex += 4;
        }
        return data;
    }
}
