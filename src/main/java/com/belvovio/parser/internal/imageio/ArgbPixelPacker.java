/*
 * Splits each packed 32-bit int pixel into four bytes in alpha, red, green, blue order.
 * ImageEncoder uses it as the PixelPacker when the StreamImageWriter alpha or CMYK checks match.
 */
package com.belvovio.parser.internal.imageio;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.bundled.imaging.port.internal.jpeg.PixelPacker;
import com.belvovio.parser.internal.bundled.imaging.port.internal.conversion.ConversionContext;

class ArgbPixelPacker extends PixelPacker {
    public ArgbPixelPacker(ConversionContext context, ColorType2 colorType) {
        this.context = context;
        this.colorType = colorType;
    }

    @Override
    protected void pack(int[] source, byte[] target) {
        // The output index advances four per pixel, so target needs 4 * source.length bytes. For
        // example, 0x80FF4020 becomes 0x80, 0xFF, 0x40, 0x20.
        int inputPixelIndex = 0;
        for (int i = 0; i < source.length; i++) {
            int argbPixel = source[i];

            byte alpha = (byte) ((argbPixel >> 24) & 0xFF);
            byte red = (byte) ((argbPixel >> 16) & 0xFF);
            byte green = (byte) ((argbPixel >> 8) & 0xFF);
            byte blue = (byte) ((argbPixel) & 0xFF);

            target[inputPixelIndex++] = alpha;
            target[inputPixelIndex++] = red;
            target[inputPixelIndex++] = green;
            target[inputPixelIndex++] = blue;
        }
    }
}
