/*
 * Interleaves three sample planes into three bytes per pixel in plane order 0, 1, 2, skipping
 * stride - width padding samples after each source row.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbPlanarConverter extends ColorConverter {

    public RgbPlanarConverter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int sourceIndex = 0;
        int destinationIndex = 0;

        byte[] rgb = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Unlike BgrConverter, plane 0 goes to the first byte of each pixel triple.
                rgb[destinationIndex++] = rows[0][sourceIndex];
                rgb[destinationIndex++] = rows[1][sourceIndex];
                rgb[destinationIndex++] = rows[2][sourceIndex];
                sourceIndex++;
            }

            sourceIndex += (stride - width);
        }
    }
}
