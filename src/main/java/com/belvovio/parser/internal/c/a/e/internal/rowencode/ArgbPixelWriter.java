/*
 * Packs each int pixel into four bytes, with bits 16-23, 8-15 and 0-7 first and the top byte last,
 * for BasePixelWriter to forward.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;

public class ArgbPixelWriter extends BasePixelWriter {
    public ArgbPixelWriter(ByteBlockDecoder sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        int index = 0;
        byte[] bytes = new byte[(pixels.length * 4)];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The top byte goes to the fourth slot, so 0x80102030 becomes the bytes 10 20 30 80 in
            // hex.
            bytes[(index + 3)] = (byte) ((pixel >> 24) & 255);
            bytes[index] = (byte) ((pixel >> 16) & 255);
            bytes[(index + 1)] = (byte) ((pixel >> 8) & 255);
            bytes[(index + 2)] = (byte) (pixel & 255);
            index += 4;
        }
        return bytes;
    }
}
