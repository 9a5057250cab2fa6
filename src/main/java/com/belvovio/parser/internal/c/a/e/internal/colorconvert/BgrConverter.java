/*
 * Interleaves three separate sample planes into the image's byte buffer at three bytes per pixel,
 * taking plane 2 first, then plane 1, then plane 0.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrConverter extends ColorConverter {

    public BgrConverter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int sourceIndex = 0;
        int destinationIndex = 0;

        byte[] rgb = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rgb[destinationIndex++] = rows[2][sourceIndex];
                rgb[destinationIndex++] = rows[1][sourceIndex];
                rgb[destinationIndex++] = rows[0][sourceIndex];

                sourceIndex++;
            }

            // Skips the padding at the end of each source row. With width 100 and stride 104, four
            // samples are passed over, so the next row starts at index 104.
            sourceIndex += (stride - width);
        }
    }
}
