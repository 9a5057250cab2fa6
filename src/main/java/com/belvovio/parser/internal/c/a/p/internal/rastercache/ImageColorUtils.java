/*
 * Provides static, in-place adjustments to arrays of packed ARGB ints, with alpha in bits 24 to
 * 31, then red, green and blue. Gamma, brightness and contrast each change only the three color
 * channels and write alpha back unchanged. computeOtsuThreshold reads the array without changing
 * it and returns a threshold chosen from a histogram of pixel luminance.
 */
package com.belvovio.parser.internal.c.a.p.internal.rastercache;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.typeconversion.TypeHelper;

public class ImageColorUtils {
    public static void applyGammaCorrection(int[] pixels, float gammaR, float gammaG, float gammaB) {
        byte[] gammaTableR = new byte[256];
        byte[] gammaTableG = new byte[256];
        byte[] gammaTableB = new byte[256];

        // Populate gamma correction tables
        for (int i = 0; i < 256; i++) {
            // Each entry is 255 * (i / 255)^(1 / gamma) + 0.5, converted to int and capped at 255.
            // For example, with gamma 2.0 and i 64 this gives about 128.25, so the entry is 128.
            gammaTableR[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt32(Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / gammaR) + 0.5), 14))), 9);
            gammaTableG[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt32(Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / gammaG) + 0.5), 14))), 9);
            gammaTableB[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt32(Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / gammaB) + 0.5), 14))), 9);
        }

        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];

            int a = ((c >> 24) & 0xFF);
            int r = TypeHelper.byteToInt32(gammaTableR[((c >> 16) & 0xFF)], 6);
            int g = TypeHelper.byteToInt32(gammaTableG[((c >> 8) & 0xFF)], 6);
            int b = TypeHelper.byteToInt32(gammaTableB[((c) & 0xFF)], 6);

            pixels[i] = ((a << 24) | (r << 16) | (g << 8) | b);
        }
    }

    /**
     * The increase is clamped to the range -255 to 255 and added to each channel, and each result
     * is clamped to 0 to 255. For example, r 250 with increase 10 gives 255.
     */
    public static void adjustBrightness(int[] pixels, int increase) {
        if (increase < -255) {
            increase = -255;
        }

        if (increase > 255) {
            increase = 255;
        }

        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];

            int a = ((c >> 24) & 0xFF);
            int r = ((c >> 16) & 0xFF);
            int g = ((c >> 8) & 0xFF);
            int b = ((c) & 0xFF);

            r = r + increase;
            if (r < 0) {
                r = 0;
            }
            if (r > 255) {
                r = 255;
            }

            g = g + increase;
            if (g < 0) {
                g = 0;
            }
            if (g > 255) {
                g = 255;
            }

            b = b + increase;
            if (b < 0) {
                b = 0;
            }
            if (b > 255) {
                b = 255;
            }

            pixels[i] = (((a << 24) | (r << 16) | (g << 8) | b));
        }
    }

    public static void adjustContrast(int[] pixels, float delta) {
        if (delta < -100) {
            delta = -100;
        }
        if (delta > 100) {
            delta = 100;
        }
        // The factor is ((100 + delta) / 100)^2, from 0 at delta -100 to 4 at delta 100. Each
        // channel is stretched about the midpoint 0.5. For example, delta 50 gives 2.25, so
        // channel 200 becomes (0.784 - 0.5) * 2.25 + 0.5 = 1.139, times 255 is about 290, which is
        // clamped to 255.
        float contrast = (100.0f + delta) / 100.0f;
        contrast *= contrast;

        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];

            int a = ((c >> 24) & 0xFF);

            int red = ((c >> 16) & 0xFF);
            int green = ((c >> 8) & 0xFF);
            int blue = ((c) & 0xFF);

            float r = ((float) red) / 255.0f;
            float g = ((float) green) / 255.0f;
            float b = ((float) blue) / 255.0f;

            r = (((r - 0.5f) * contrast) + 0.5f) * 255.0f;
            g = (((g - 0.5f) * contrast) + 0.5f) * 255.0f;
            b = (((b - 0.5f) * contrast) + 0.5f) * 255.0f;

            if (r < 0) {
                r = 0;
            }
            if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            }
            if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            }
            if (b > 255) {
                b = 255;
            }

            pixels[i] = ((a << 24) | (TypeHelper.byteToInt32(TypeHelper.toByte(Float.valueOf(r), 13), 6) << 16) | (TypeHelper.byteToInt32(TypeHelper.toByte(Float.valueOf(g), 13), 6) << 8) | TypeHelper.byteToInt32(TypeHelper.toByte(Float.valueOf(b), 13), 6));
        }
    }

    public static byte computeOtsuThreshold(int[] pixels) {
        // Generating histogram.
        int[] hist = new int[256];
        for (int c : pixels) {
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = (c) & 0xFF;

            // The bin is Rec. 709 luminance, 0.2126 R + 0.7152 G + 0.0722 B. The weights sum to 1,
            // so the index stays within 0 to 255.
            hist[(TypeHelper.doubleToInt32((0.2126 * r) + (0.7152 * g) + (0.0722 * b), 14))]++;
        }

        final int totalPixels = pixels.length;
        float sum = 0;
        for (int t = 0; t < 256; t++) {
            sum += t * hist[t];
        }

        float sumB = 0;
        int wB = 0;
        int wF = 0;

        float varMax = 0;
        int threshold = 0;

        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            // Leading empty bins are skipped, and the scan stops once every pixel is in the
            // background class. An empty array therefore returns 0.
            if (wB == 0) {
                continue;
            }

            wF = totalPixels - wB;
            if (wF == 0) {
                break;
            }

            sumB += t * hist[t];

            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;

            // Calculating Between Class Variance
            float varBetween = (TypeHelper.toSingle(wB, 9) * wF * (mB - mF) * (mB - mF));

            // Check if new Max found.
            if (varBetween > varMax) {
                varMax = varBetween;
                threshold = t;
            }
        }

        return (TypeHelper.toByte(Integer.valueOf(threshold), 9));
    }
}
