/*
 * Copies one sample plane into the image's byte buffer at one byte per pixel. It uses a single
 * bulk copy when rows have no padding and copies row by row otherwise.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleChannelConverter extends ColorConverter {

    public GrayscaleChannelConverter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int sourceIndex = 0;
        int destinationIndex = 0;

        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // Without padding the whole buffer is filled in one copy of data.length bytes, so rows[0]
        // must hold at least that many.
        if (stride == width) {
            System.arraycopy(rows[0], 0, data, 0, data.length);
        } else {
            for (int y = 0; y < height; y++) {
                System.arraycopy(rows[0], sourceIndex, data, destinationIndex, width);
                // Together with the next step, this advances the source by a full stride per row
                // while the destination advances by width only.
                sourceIndex += width;
                destinationIndex += width;

                sourceIndex += (stride - width);
            }
        }
    }
}
