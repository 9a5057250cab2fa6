/*
 * Interleaves four planes into four bytes per pixel, storing each sample as 255 minus its value.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykWriter extends PixelWriter {
    public InvertedCmykWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int src = 0;
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int dst = 0;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // No & 255 mask is needed: the signed byte -128 (0x80) gives 255 + 128 = 383,
                // which casts to 127, the same as 255 - 128.
                data[dst++] = (byte) (255 - planes[0][src]);
                data[dst++] = (byte) (255 - planes[1][src]);
                data[dst++] = (byte) (255 - planes[2][src]);
                data[dst++] = (byte) (255 - planes[3][src]);
                src++;
            }
            src += stride - this.width;
        }
    }
}
