/*
 * Static operations on arrays of packed ARGB ints. applyGamma, adjustBrightness and adjustContrast
 * rewrite the colour channels in place and leave alpha unchanged. computeOtsuThreshold only reads
 * the pixels and returns a threshold taken from their luminance histogram.
 */
package com.belvovio.parser.internal.imaging.cache;

import com.belvovio.parser.internal.shaded.lib.imaging.internal.lang.MathHelper;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.convert.Operators;

public class ColorAdjust {
    // Applies per-channel gamma correction through lookup tables.
    public static void applyGamma(int[] pixels, float gamma, float gammaG, float gammaB) {
        // A 256-entry table per channel means the pow call runs 768 times whatever the pixel
        // count, and every pixel afterwards costs only table lookups.
        byte[] red = new byte[256];
        byte[] green = new byte[256];
        byte[] blue = new byte[256];
        // Each entry is 255*(i/255)^(1/gamma) rounded by adding 0.5 and capped at 255; e.g. gamma
        // 2 and i 64: 0.251^0.5 = 0.501, *255 = 127.8, +0.5 → 128.
        for (int i = 0; i < 256; i++) {
            red[i] = Operators.castToByte(Integer.valueOf(MathHelper.min(255,
                    Operators.castToInt32(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gamma) + 0.5), 14))), 9);
            green[i] = Operators.castToByte(Integer.valueOf(MathHelper.min(255,
                    Operators.castToInt32(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gammaG) + 0.5), 14))), 9);
            blue[i] = Operators.castToByte(Integer.valueOf(MathHelper.min(255,
                    Operators.castToInt32(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gammaB) + 0.5), 14))), 9);
        }
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Alpha is shifted back unchanged; each colour channel's 8 bits select its entry in
            // that channel's table.
            pixels[i] = (((color >> 24) & 0xFF) << 24) | (Operators.castToInt32(red[(color >> 16) & 0xFF],6) << 16) | (Operators.castToInt32(green[(color >> 8) & 0xFF],6) << 8) | Operators.castToInt32(blue[color & 0xFF],6);
        }
    }

    /**
     * The offset is clamped to [-255, 255] and added to R, G and B, and each result is clamped to
     * 0..255; e.g. brightness 40 turns r 230 into 270, stored as 255.
     */
    public static void adjustBrightness(int[] pixels, int brightness) {
        if (brightness < -255) {
            brightness = -255;
        }

        if (brightness > 255) {
            brightness = 255;
        }

        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int a = ((argb >> 24) & 0xff);
            int r = ((argb >> 16) & 0xff);
            int g = ((argb >> 8) & 0xff);
            int b = (argb & 0xff);

            r = r + brightness;
            if (r < 0) {
                r = 0;
            }
            if (r > 255) {
                r = 255;
            }

            g = g + brightness;
            if (g < 0) {
                g = 0;
            }
            if (g > 255) {
                g = 255;
            }

            b = b + brightness;
            if (b < 0) {
                b = 0;
            }
            if (b > 255) {
                b = 255;
            }

            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * contrast is clamped to [-100, 100] before the factor is derived.
     */
    public static void adjustContrast(int[] pixels, float contrast) {
        if (contrast < -100) {
            contrast = -100;
        }

        if (contrast > 100) {
            contrast = 100;
        }

        // The factor is ((100+contrast)/100)^2: 50 gives 2.25, 0 gives 1 (no change), and -100
        // gives 0, which sets every channel to mid-grey.
        float factor = (100.0f + contrast) / 100.0f;
        factor *= factor;
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int a = ((argb >> 24) & 0xff);
            int r = ((argb >> 16) & 0xff);
            int g = ((argb >> 8) & 0xff);
            int b = (argb & 0xff);

            float fr = (r / 255f);
            float fg = (g / 255f);
            float fb = (b / 255f);
            // Each channel is scaled about the midpoint 0.5; e.g. factor 2.25 and r 200:
            // (0.784-0.5)*2.25+0.5 = 1.139, *255 = 290, clamped below to 255.
            fr = ((fr - 0.5f) * factor + 0.5f) * 255;
            fg = ((fg - 0.5f) * factor + 0.5f) * 255;
            fb = ((fb - 0.5f) * factor + 0.5f) * 255;
            if (fr < 0) {
                fr = 0f;
            }
            if (fr > 255) {
                fr = 255f;
            }
            if (fg < 0) {
                fg = 0f;
            }
            if (fg > 255) {
                fg = 255f;
            }
            if (fb < 0) {
                fb = 0f;
            }
            if (fb > 255) {
                fb = 255f;
            }
            r = Operators.castToInt32(Operators.castToByte(Float.valueOf(fr),13),6);
            g = Operators.castToInt32(Operators.castToByte(Float.valueOf(fg),13),6);
            b = Operators.castToInt32(Operators.castToByte(Float.valueOf(fb),13),6);

            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    // Computes a binarization threshold of the luminance histogram with Otsu's method.
    public static byte computeOtsuThreshold(int[] pixels) {
        int[] histogram = new int[256];

        // Each pixel adds one count to the bin of its weighted luminance; the weights sum to 1, so
        // gray never exceeds 255.
        for (int pixel : pixels) {
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;
            histogram[Operators.castToInt32(gray,14)]++;
        }

        int totalPixels = pixels.length;
        float sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (float) i * histogram[i];
        }

        float sumB = 0;
        int wB = 0;
        int wF = 0;

        float varMax = 0;
        int threshold = 0;

        // wB counts pixels at or below bin i. Empty leading bins are skipped, and the loop stops
        // once nothing remains above i. An empty array therefore returns 0.
        for (int i = 0; i < 256; i++) {
            wB += histogram[i];
            if (wB == 0) {
                continue;
            }

            wF = totalPixels - wB;
            if (wF == 0) {
                break;
            }

            sumB += (float) i * histogram[i];
            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;

            // Between-class variance wB*wF*(mB-mF)^2 is computed in float, since the product of
            // two counts can overflow an int.
            float varBetween = Operators.castToFloat(wB,9) * wF * (mB - mF) * (mB - mF);

            // The strict comparison keeps the first bin reaching the maximum; e.g. half the pixels
            // at gray 50 and half at 200 give the same variance for every i from 50 to 199, so the
            // threshold is 50.
            if (varBetween > varMax) {
                varMax = varBetween;
                threshold = i;
            }
        }

        return Operators.castToByte(Integer.valueOf(threshold),9);
    }
}
