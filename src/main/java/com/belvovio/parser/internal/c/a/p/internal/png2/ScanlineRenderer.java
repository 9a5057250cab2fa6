/*
 * Base for the per-colour-type renderers. render walks the rows top to bottom, asks the subclass
 * to fill one int row from the decoder's row buffer, and writes that row into the image.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.decoder.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.decoder.RowBuffer;

import java.awt.image.BufferedImage;

abstract class ScanlineRenderer {
    protected PngDecoder decoder;
    protected BufferedImage image;

    ScanlineRenderer(PngDecoder decoder,
                     BufferedImage image) {
        this.decoder = decoder;
        this.image = image;
    }

    public void render() {
        int width = decoder.header.width;
        int height = decoder.header.height;
        // One array of width ints is reused for every row, so decodeRow must overwrite all of its
        // entries.
        int[] row = new int[decoder.header.width];
        for (int y = 0; y < height; y++) {
            decodeRow(decoder.getRow(y), row);
            image.setRGB(0, y, width, 1, row, 0, 1);
        }
    }

    protected abstract void decodeRow(RowBuffer buffer, int[] out);
}
