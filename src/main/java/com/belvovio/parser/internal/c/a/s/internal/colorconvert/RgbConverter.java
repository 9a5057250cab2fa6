/*
 * Passes RGB through unchanged: byte triples are copied as they are, and 0xRRGGBB ints are
 * unpacked into R, G, B byte order.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.core.port.lib.internal.pipeline.FrameLoader;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class RgbConverter extends ColorConverter {

    public RgbConverter(FrameLoader transform) {
        this.transform = transform;
        this.colorSpace = PixelFormat2.getRgb24();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        // Copies input.length bytes, so output must be at least as long as input.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        int colorIndex = 0;
        byte[] colors = new byte[pixels.length * 3];

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            // Bits above the low 24, such as alpha, are dropped.
            colors[colorIndex++] = (byte) (color >> 16 & 0xFF);
            colors[colorIndex++] = (byte) (color >> 8 & 0xFF);
            colors[colorIndex++] = (byte) (color & 0xFF);
        }

        return colors;
    }
}
