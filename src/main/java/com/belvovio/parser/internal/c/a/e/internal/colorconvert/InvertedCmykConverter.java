/*
 * Interleaves four sample planes into four bytes per pixel, storing each sample as 255 minus its
 * unsigned value.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykConverter extends ColorConverter {

    public InvertedCmykConverter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int sourceIndex = 0;
        int destinationIndex = 0;

        byte[] inverted = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Subtraction binds tighter than the mask, so this computes (0xff - b) & 0xff on
                // the signed byte b. For example, b = -1 (0xff) gives 256 & 0xff = 0, and b = 0x10
                // gives 0xef.
                inverted[destinationIndex++] = (byte) (0xff - rows[0][sourceIndex] & 0xff);
                inverted[destinationIndex++] = (byte) (0xff - rows[1][sourceIndex] & 0xff);
                inverted[destinationIndex++] = (byte) (0xff - rows[2][sourceIndex] & 0xff);
                inverted[destinationIndex++] = (byte) (0xff - rows[3][sourceIndex] & 0xff);
                sourceIndex++;
            }

            sourceIndex += (stride - width);
        }
    }
}
