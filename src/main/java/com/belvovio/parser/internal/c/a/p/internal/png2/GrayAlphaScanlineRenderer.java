/*
 * Turns gray-plus-alpha PNG rows into packed ARGB ints by repeating the gray value in the red,
 * green and blue bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.decoder.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.decoder.RowBuffer;

import java.awt.image.BufferedImage;

class GrayAlphaScanlineRenderer extends ScanlineRenderer {

    GrayAlphaScanlineRenderer(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
    }

    @Override
    protected void decodeRow(RowBuffer buffer, int[] out) {

        for (int i = 0; i < out.length; i++) {
            // Each pixel starts bytesPerPixel bytes after the previous one; gray 0x80 with alpha
            // 0xFF packs to 0xFF808080.
            int j = i * decoder.header.bytesPerPixel;
            int gray = buffer.data[j];
            int alpha = buffer.data[j + 1];
            out[i] = alpha << 24 | gray << 16 | gray << 8 | gray;
        }
    }
}
