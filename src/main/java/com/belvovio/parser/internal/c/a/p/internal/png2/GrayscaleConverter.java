/*
 * Turns each grayscale sample of a row into a packed ARGB int by looking up its gray level in a
 * table built once for the decoder's bit depth. The constructor reads the transparency and header
 * data up front, so decodeRow only indexes and compares per pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.pngio.PngReader2;
import com.belvovio.parser.internal.c.a.p.internal.pngio.ScanLine;
import com.belvovio.parser.internal.imaging.colormodel.ImageTypeFactory;

import java.awt.image.BufferedImage;

/**
 * Converts grayscale scanlines to ARGB pixels
 */
class GrayscaleConverter extends ScanlineRenderer {

    private byte[] grayLevels;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean is16Bit = false;

    GrayscaleConverter(PngReader2 decoder, BufferedImage img) {
        super(decoder, img);
        grayLevels = ImageTypeFactory.createGrayLevels(decoder.componentPixels.bitDepth);
        hasTransparency = decoder.getMetadata().getTransparency() != null;
        if (hasTransparency) {
            transparentIndex = decoder.getMetadata().getTransparency().getGray();
        }
        is16Bit = decoder.getMetadata().getHeader().getBitDepth() == 16;
    }

    @Override
    protected void decodeRow(ScanLine line, int[] output) {
        for (int x = 0; x < output.length; x++) {
            int i = line.samples[x];
            int b = (((int) grayLevels[i]) & 0xff);
            // The raw sample is compared, not the looked-up level. In 16-bit images a match keeps
            // the gray RGB with alpha 0, otherwise the whole pixel becomes 0.
            if (hasTransparency && i == transparentIndex) {
                if (is16Bit) {
                    output[x] = (b << 16) | (b << 8) | b;
                } else {
                    output[x] = 0;
                }
            } else {
                // For example, a level of 0x80 yields 0xFF808080.
                output[x] = (0xff << 24) | (b << 16) | (b << 8) | b;
            }
        }
    }
}
