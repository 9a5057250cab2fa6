/*
 * Decodes 16-bit little-endian pixels into opaque ARGB, in either a 5-5-5 or a 5-6-5 channel
 * layout. The constructor reads the layout once from the header's isRgb565 flag, and decodePixels
 * picks the matching routine on every call. Each channel is scaled from its bit range up to 0 to
 * 255 and rounded.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.operators.Operators;
import com.belvovio.parser.internal.lib.imaging.core.internal.system.MathUtils;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Rgb16Decoder extends BmpRasterImageLoader {
    /**
     * Set once from the header: false selects 5-5-5 and true selects 5-6-5.
     */
    private final boolean rgb565;

    public Rgb16Decoder(BitmapHeader bitmapInfoHeader, StreamContainer bmpStream, LoadOptions loadOptions) {
        super(bitmapInfoHeader, bmpStream, null, loadOptions);
        this.rgb565 = bitmapInfoHeader.isRgb565();
    }

    public boolean getRgb565() {
        return rgb565;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        if (!rgb565) {
            decode555(pixels, data, bounds.Clone(), stride);
        } else {
            decode565(pixels, data, bounds.Clone(), stride);
        }
    }

    private void decode555(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        final int mask5 = 0x1F; // 5 bits mask
        final int greenMask = 0x03E0; // bits 5-9
        final int redMask = 0x7C00; // bits 10-14
        final double scale5 = 8.225806451612904; // 255 / 31

        int pixelIndex = 0;
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        for (int i = 0; i < height; i++) {
            int startIndex = stride * i;
            for (int j = 0; j < width; j++) {
                // The low byte comes first: the bytes 0x1F, 0x7C give 0x7C1F, which decodes to
                // blue 31, green 0 and red 31. Bit 15 is not read in this layout.
                int value16 = (((int) data[startIndex++]) & 0xff) | (((int) data[startIndex++]) & 0xff) << 8;

                // A 5-bit value of 31 scales to 255, and 16 scales to about 131.6, which rounds to
                // 132.
                double blue = scale5 * (value16 & mask5);
                double green = scale5 * ((value16 & greenMask) >> 5);
                double red = scale5 * ((value16 & redMask) >> 10);

                // Each rounded channel passes through Operators.castToByte before it is shifted
                // into place; alpha is fixed at 255.
                int argb = 255 << 24 | Operators.castToByte(MathUtils.round(red)) << 16 | Operators.castToByte(MathUtils.round(green)) << 8 | Operators.castToByte(MathUtils.round(blue));
                pixels[pixelIndex++] = argb;
            }
        }
    }

    private void decode565(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        final int mask5 = 0x1F; // 5 bits mask
        final int greenMask = 0x07E0; // bits 5-10
        final int redMask = 0xF800; // highest 5 bits mask
        final double scale5 = 8.225806451612904; // 255 / 31
        final double scale6 = 4.0476190476190474; // 255 / 63

        int pixelIndex = 0;
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        for (int i = 0; i < height; i++) {
            int startIndex = stride * i;
            for (int j = 0; j < width; j++) {
                // The bytes 0x00, 0xF8 give 0xF800, which is red 31, green 0 and blue 0.
                int value16 = (((int) data[startIndex++]) & 0xff) | (((int) data[startIndex++]) & 0xff) << 8;

                double blue = scale5 * (value16 & mask5);
                // Green has six bits here, so it is scaled by 255/63, and 63 maps to 255.
                double green = scale6 * ((value16 & greenMask) >> 5);
                // Red occupies the top five bits, hence the shift by 11 rather than 10.
                double red = scale5 * ((value16 & redMask) >> 11);

                int argb = 255 << 24 | Operators.castToByte(MathUtils.round(red)) << 16 | Operators.castToByte(MathUtils.round(green)) << 8 | Operators.castToByte(MathUtils.round(blue));
                pixels[pixelIndex++] = argb;
            }
        }
    }
}
