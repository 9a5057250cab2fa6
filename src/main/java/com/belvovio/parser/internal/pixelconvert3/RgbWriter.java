/*
 * Interleaves three planar byte channels into the image's byte buffer in plane order 0, 1, 2,
 * three bytes per pixel.
 */
package com.belvovio.parser.internal.pixelconvert3;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbWriter extends PixelWriter {

    public RgbWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        int srcOffset = 0;
        int dstOffset = 0;

        // The raster must be backed by a DataBufferByte, or this cast throws.
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                data[dstOffset++] = rows[0][srcOffset];
                data[dstOffset++] = rows[1][srcOffset];
                data[dstOffset++] = rows[2][srcOffset];
                srcOffset++;
            }
            // stride minus width skips the source row padding; the destination has none.
            srcOffset += stride - width;
        }
    }
}
