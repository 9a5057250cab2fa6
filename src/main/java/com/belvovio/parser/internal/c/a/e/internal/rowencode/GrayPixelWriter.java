/*
 * Turns each int pixel into one gray byte, using the same weighting of bits 16-23, 8-15 and 0-7 as
 * GrayAlphaPixelWriter and dropping the top byte.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class GrayPixelWriter extends BasePixelWriter {
    public GrayPixelWriter(ByteBlockDecoder sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Clamping keeps the value in 0..255 before the int cast truncates it; values from 128
            // up are stored as negative bytes.
            bytes[i] = (byte) (int) MathHelper.max(0.0,
                    MathHelper.min(255.0, 0.21 * ((pixel >> 16) & 0xff) + 0.71 * ((pixel >> 8) & 0xff) + 0.07 * (pixel & 0xff)));
        }
        return bytes;
    }
}
