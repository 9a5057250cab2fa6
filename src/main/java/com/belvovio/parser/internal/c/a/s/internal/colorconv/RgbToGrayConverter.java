/*
 * Converts rows of packed RGB pixels to one grayscale byte each. It uses a 16.16 fixed-point
 * lookup table built once when the class loads, so each pixel costs three lookups, two additions
 * and one shift.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconv;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.jpeg4.BaseCodec;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

public class RgbToGrayConverter extends BaseCodec {
    private static final int[] lookupTable;

    static {
        // Each 256-entry block holds one colour weight multiplied by 0..255, in 16.16 fixed point.
        // The blue block also carries +32768, which is half of 65536, so the final shift rounds
        // rather than truncates.
        int[] table = new int[2048];
        for (int i = 0; i <= 255; i++) {
            table[i + 0] = toFixedPoint(0.299) * i;
            table[i + 256] = toFixedPoint(0.587) * i;
            table[i + 512] = toFixedPoint(0.114) * i + 32768;
            table[i + 768] = -toFixedPoint(0.16874) * i;
            table[i + 1024] = -toFixedPoint(0.33126) * i;
            table[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            table[i + 1536] = -toFixedPoint(0.41869) * i;
            table[i + 1792] = -toFixedPoint(0.08131) * i;
        }
        lookupTable = table;
    }

    public RgbToGrayConverter(FrameLoader frameLoader) {
        this.surface = frameLoader;
        context = PixelFormat2.getGrayscale();
    }

    @Override
    protected byte[] encodeRow(int[] pixels) {
        int offset = 0;
        byte[] result = new byte[pixels.length];
        int[] table = lookupTable;
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            // Sums the red, green and blue entries at offsets 0, 256 and 512. The three weights
            // add up to about 65536, so white gives about 255 × 65536 + 32768, which shifts down
            // to 255. Black gives 32768, which shifts to 0.
            result[offset++] = (byte) (table[((byte) (pixel >> 16 & 0xff) & 0xff) + 0]
                    + table[((byte) (pixel >> 8 & 0xff) & 0xff) + 256] + table[((byte) (pixel & 0xff) & 0xff) + 512] >> 16);
        }
        return result;
    }

    /**
     * Scales a weight to 16.16 fixed point, adding 0.5 before the int conversion.
     */
    private static int toFixedPoint(double value) {
        return ObjectCasts.toInt32(Double.valueOf(value * 65536.0 + 0.5), 14);
    }
}
