/*
 * Copies a single grey plane into the image buffer, one byte per pixel, dropping any padding at
 * row ends.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayWriter extends PixelWriter {
    public GrayWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int src = 0;
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        // When rows carry no padding, the plane is copied in one call of data.length bytes, so
        // planes[0] must be at least that long.
        if (stride == this.width) {
            System.arraycopy(planes[0], 0, data, 0, data.length);
            return;
        }
        int dst = 0;
        for (int y = 0; y < this.height; y++) {
            System.arraycopy(planes[0], src, data, dst, this.width);
            src += this.width;
            dst += this.width;
            src += stride - this.width;
        }
    }
}
