/*
 * Interleaves four planar channels into the image's byte buffer, four bytes per pixel, storing
 * each sample as 255 minus its value.
 */
package com.belvovio.parser.internal.pixelconvert3;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykWriter extends PixelWriter {

    public CmykWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        int srcOffset = 0;
        int dstOffset = 0;

        // Samples are stored inverted
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Subtraction binds before &, so the signed byte is subtracted first and the
                // result is then masked. This still gives the unsigned inverse: 0xC8 is -56, 255 +
                // 56 = 311, and 311 & 0xFF = 55 = 255 - 200.
                data[dstOffset++] = (byte) (255 - rows[0][srcOffset] & 0xFF);
                data[dstOffset++] = (byte) (255 - rows[1][srcOffset] & 0xFF);
                data[dstOffset++] = (byte) (255 - rows[2][srcOffset] & 0xFF);
                data[dstOffset++] = (byte) (255 - rows[3][srcOffset] & 0xFF);
                srcOffset++;
            }
            srcOffset += stride - width;
        }
    }
}
