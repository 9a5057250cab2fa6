/*
 * Converts truecolour PNG rows into ints for setRGB. Transparency comes from a tRNS colour key
 * when the metadata has one.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.decoder.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.decoder.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.decoder.RowBuffer;

import java.awt.image.BufferedImage;

class RgbScanlineRenderer extends ScanlineRenderer {

    private boolean hasColorKey;

    private int colorKey = 0x0;

    private boolean deepColor;

    RgbScanlineRenderer(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        // Above 32 bits per pixel each pixel is read with getRgb16, otherwise with getRgb8.
        deepColor = decoder.header.bitsPerPixel > 32;
        hasColorKey = decoder.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] color = decoder.getMetadata().getTransparency().getValues();
            // The tRNS colour is packed as 0xRRGGBB so it can be compared with a decoded pixel
            // before alpha is added; 16-bit samples are reduced to their high byte.
            int shift = deepColor ? 8 : 0;
            colorKey = (color[0] >> shift) << 16 | (color[1] >> shift) << 8 | (color[2] >> shift);
        }
    }

    @Override
    protected void decodeRow(RowBuffer buffer, int[] out) {

        for (int i = 0; i < out.length; i++) {
            if (deepColor) {
                out[i] = PixelConverter.getRgb16(buffer, i);
            } else {
                out[i] = PixelConverter.getRgb8(buffer, i);
            }
            // A pixel equal to the key gets no alpha byte and stays fully transparent. Example:
            // key 0x00FF00 leaves a decoded 0x00FF00 as it is, while 0x123456 becomes 0xFF123456.
            if (!hasColorKey || out[i] != colorKey) {
                out[i] |= 0xFF000000;
            }
        }
    }
}
