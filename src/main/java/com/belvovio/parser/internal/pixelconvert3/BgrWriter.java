/*
 * Interleaves three planar byte channels into the image's byte buffer, three bytes per pixel, with
 * plane 2 first and plane 0 last.
 */
package com.belvovio.parser.internal.pixelconvert3;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrWriter extends PixelWriter {

    public BgrWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        int srcOffset = 0;
        int dstOffset = 0;

        // Get the raw array with pixels
        final byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // Convert to BGR.
        /*
         * 0 - R,  1 - G, 2 - B
         *
         * 2 - B, 1 - G,  0 - R
         */
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                pixels[dstOffset++] = rows[2][srcOffset];
                pixels[dstOffset++] = rows[1][srcOffset];
                pixels[dstOffset++] = rows[0][srcOffset];
                srcOffset++;
            }
            // Skips the source padding at each row end: with width 100 and stride 128, 28 samples
            // are skipped. The destination is packed with no padding.
            srcOffset += stride - width;
        }
    }
}
