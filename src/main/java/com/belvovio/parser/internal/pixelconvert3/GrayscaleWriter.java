/*
 * Copies one planar gray channel into the image's byte buffer, one byte per pixel.
 */
package com.belvovio.parser.internal.pixelconvert3;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleWriter extends PixelWriter {

    public GrayscaleWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        int srcOffset = 0;
        int dstOffset = 0;

        // Get underlying array
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        if (stride == width) {
            // Equal stride and width means there is no row padding, so one copy fills the whole
            // buffer; rows[0] must then hold at least data.length bytes.
            System.arraycopy(rows[0], 0, data, 0, data.length);
        } else {
            for (int row = 0; row < height; row++) {
                System.arraycopy(rows[0], srcOffset, data, dstOffset, width);
                srcOffset += width;
                dstOffset += width;
                // Together with the line above, this advances the source by one full stride per
                // row.
                srcOffset += stride - width;
            }
        }
    }
}
