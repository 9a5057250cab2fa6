/*
 * Interleaves three separate colour planes into an image byte buffer, three bytes per pixel, with
 * the plane order reversed.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrWriter extends PixelWriter {
    public BgrWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int src = 0;
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int dst = 0;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Plane 2 goes first and plane 0 last, so planes given in R, G, B order land as B,
                // G, R.
                data[dst] = planes[2][src];
                data[dst + 1] = planes[1][src];
                data[dst + 2] = planes[0][src];
                src++;
                dst += 3;
            }
            src += stride - this.width;
        }
    }
}
