/*
 * Converts truecolour-with-alpha PNG rows into ints for setRGB, using the 16-bit or 8-bit
 * PixelConverter reader depending on pixel size.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.decoder.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.decoder.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.decoder.RowBuffer;

import java.awt.image.BufferedImage;

class RgbaScanlineRenderer extends ScanlineRenderer {

    private boolean deepColor;

    RgbaScanlineRenderer(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        deepColor = decoder.header.bitsPerPixel > 32;
    }

    @Override
    protected void decodeRow(RowBuffer buffer, int[] out) {

        // The depth test is made once per row, so each loop calls a single converter.
        if (deepColor) {
            for (int i = 0; i < out.length; i++) {
                out[i] = PixelConverter.getRgba16(buffer, i);
            }
        } else {
            for (int i = 0; i < out.length; i++) {
                out[i] = PixelConverter.getRgba8(buffer, i);
            }
        }
    }
}
