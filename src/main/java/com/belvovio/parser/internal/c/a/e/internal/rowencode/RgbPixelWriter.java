/*
 * Packs each int pixel into three bytes, taken from bits 16-23, 8-15 and 0-7 in that order, and
 * drops the top byte.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;

public class RgbPixelWriter extends BasePixelWriter {
    public RgbPixelWriter(ByteBlockDecoder sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        int index = 0;
        byte[] bytes = new byte[(pixels.length * 3)];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // For example, 0x80102030 becomes the bytes 10 20 30 in hex.
            bytes[index] = (byte) ((pixel >> 16) & 255);
            bytes[(index + 1)] = (byte) ((pixel >> 8) & 255);
            bytes[(index + 2)] = (byte) (pixel & 255);
            index += 3;
        }
        return bytes;
    }
}
