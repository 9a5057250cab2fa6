/*
 * Interleaves three colour planes into the image buffer as three bytes per pixel, keeping plane
 * order 0, 1, 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbWriter extends PixelWriter {
    public RgbWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int src = 0;
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int dst = 0;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                data[dst] = planes[0][src];
                data[dst + 1] = planes[1][src];
                data[dst + 2] = planes[2][src];
                src++;
                dst += 3;
            }
            // Example: with width 5 and stride 8, src is 5 after a row, and adding 3 moves it to
            // 8, the first sample of the next row.
            src += stride - this.width;
        }
    }
}
