/*
 * Turns each int pixel into two bytes: a weighted gray level computed from bits 16-23, 8-15 and
 * 0-7, followed by the top byte unchanged.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class GrayAlphaPixelWriter extends BasePixelWriter {
    public GrayAlphaPixelWriter(ByteBlockDecoder sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[(pixels.length * 2)];
        int index = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = ((pixel >> 24) & 0xff);
            // Luminance clamped to the 0..255 range
            int color = (int) MathHelper.max(0.0,
                    MathHelper.min(255.0, 0.21 * ((pixel >> 16) & 0xff) + 0.71 * ((pixel >> 8) & 0xff) + 0.07 * (pixel & 0xff)));
            bytes[index] = (byte) color;
            // The top byte is copied without any change, into the second slot of each pair.
            bytes[(index + 1)] = (byte) alpha;
            index += 2;
        }
        return bytes;
    }
}
