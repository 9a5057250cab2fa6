/*
 * Turns ARGB ints into one gray byte per pixel for the raw loader, dropping alpha.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;

public class GrayAdapter extends ArgbRawAdapter {
    public GrayAdapter(IPartialRawDataLoader loader) {
        super(loader);
    }

    @Override
    protected byte[] toRawBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Channels are extracted with shifts and masks; e.g. r=g=b=100 gives 0.21*100 +
            // 0.71*100 + 0.07*100 = 99.0, because the weights add up to 0.99, and that double goes
            // through TypeUtils.toByte.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;
            // weighted luminance of the RGB channels
            data[i] = TypeUtils.toByte(0.21 * r + 0.71 * g + 0.07 * b);
        }

        return data;
    }
}
