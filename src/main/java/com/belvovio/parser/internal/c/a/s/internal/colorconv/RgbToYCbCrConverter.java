/*
 * Converts rows of packed RGB pixels to three bytes each: luma, then blue chroma, then red chroma.
 * It uses integer arithmetic on a 16.16 fixed-point table shared by the class and its subclasses.
 * Each channel is the sum of three table lookups, shifted right by 16 and clamped to 0..255.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconv;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.jpeg4.BaseCodec;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

public class RgbToYCbCrConverter extends BaseCodec {
    /**
     * Built once at class load; the Cr blocks come before the Cb blocks, although the output
     * writes Cb first.
     */
    protected static final int[] lookupTable = buildLookupTable();

    public RgbToYCbCrConverter(FrameLoader frameLoader) {
        this.surface = frameLoader;
        context = PixelFormat2.getYCbCr();
    }

    // Fixed-point table: Y at 0..767, Cr at 768..1535, Cb at 1536..2303
    private static int[] buildLookupTable() {
        // For each chroma, the two negative weights add up to 0.5, matching the positive one, so a
        // gray pixel gets chroma 128.
        double cbRed = 0.16873589164785552;
        double cbGreen = 0.3312641083521444;
        double cbBlue = 0.5;
        double crRed = 0.5;
        double crGreen = 0.41868758915834514;
        double crBlue = 0.08131241084165478;
        int[] table = new int[2304];
        for (int i = 0; i < 256; i++) {
            table[i + 0] = toFixedPoint(0.299) * i;
            table[i + 256] = toFixedPoint(0.587) * i;
            table[i + 512] = toFixedPoint(0.114) * i;
            table[i + 1536] = -toFixedPoint(cbRed) * i;
            table[i + 1792] = -toFixedPoint(cbGreen) * i;
            // 8388608 is 128 × 65536, so after the shift each chroma is centred on 128. It is
            // added once per chroma, on the blue entry of Cb here and on the blue entry of Cr
            // below.
            table[i + 2048] = toFixedPoint(cbBlue) * i + 8388608;
            table[i + 768] = toFixedPoint(crRed) * i;
            table[i + 1024] = -toFixedPoint(crGreen) * i;
            table[i + 1280] = -toFixedPoint(crBlue) * i + 8388608;
        }
        return table;
    }

    private static int toFixedPoint(double value) {
        return ObjectCasts.toInt32(Double.valueOf(value * 65536.0 + 0.5), 14);
    }

    @Override
    protected byte[] encodeRow(int[] pixels) {
        int minValue = 0;
        int maxValue = 255;
        byte[] result = new byte[pixels.length * 3];
        int offset = 0;
        int[] table = RgbToYCbCrConverter.lookupTable;
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            int red = (byte) (pixel >> 16 & 0xff) & 0xff;
            int green = (byte) (pixel >> 8 & 0xff) & 0xff;
            int blue = (byte) (pixel & 0xff) & 0xff;
            // The arithmetic right shift floors negative sums, and the clamps below catch any
            // result outside 0..255. Pure red (255, 0, 0) gives luma 76, Cb 84 and Cr 255.
            int luma = table[red + 0] + table[green + 256] + table[blue + 512] >> 16;
            int chromaBlue = table[red + 1536] + table[green + 1792] + table[blue + 2048] >> 16;
            int chromaRed = table[red + 768] + table[green + 1024] + table[blue + 1280] >> 16;
            if (luma < 0) {
                luma = 0;
            } else if (luma > 255) {
                luma = 255;
            }
            if (chromaBlue < 0) {
                chromaBlue = 0;
            } else if (chromaBlue > 255) {
                chromaBlue = 255;
            }
            if (chromaRed < 0) {
                chromaRed = 0;
            } else if (chromaRed > 255) {
                chromaRed = 255;
            }
            result[offset++] = (byte) luma;
            result[offset++] = (byte) chromaBlue;
            result[offset++] = (byte) chromaRed;
        }
        return result;
    }
}
