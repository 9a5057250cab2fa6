/*
 * Packs each 32-bit pixel into three bytes, in red, green, blue order, for the RGB24 pixel format.
 * Bits 24..31 are dropped, so a row of n pixels yields 3n bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconv;

import com.belvovio.parser.internal.jpeg4.BaseCodec;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

public class IntToRgbConverter extends BaseCodec {
    public IntToRgbConverter(FrameLoader frameLoader) {
        this.surface = frameLoader;
        context = PixelFormat2.getRgb24();
    }

    @Override
    protected byte[] encodeRow(int[] pixels) {
        byte[] result = new byte[pixels.length * 3];
        int offset = 0;
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            // Bits 16..23 give red, 8..15 give green and 0..7 give blue.
            result[offset++] = (byte) (pixel >> 16 & 0xff);
            result[offset++] = (byte) (pixel >> 8 & 0xff);
            result[offset++] = (byte) (pixel & 0xff);
        }
        return result;
    }
}
