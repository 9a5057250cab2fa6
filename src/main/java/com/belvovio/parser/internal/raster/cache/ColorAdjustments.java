/*
 * Applies in-place color corrections to arrays of packed 32-bit pixels and derives a luminance
 * threshold from them. Gamma, brightness and contrast each rewrite the low three channel bytes of
 * every element and copy the top alpha byte unchanged. The Otsu routine only reads the array.
 */
package com.belvovio.parser.internal.raster.cache;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MathHelper;

public class ColorAdjustments {

    /**
     * Builds one 256-entry lookup table per channel before touching pixels, so pow runs 768 times
     * whatever the image size. Each entry is 255·(v/255)^(1/gamma) plus 0.5 before conversion,
     * capped at 255; for gamma 2.0 and v = 64 that is about 128.25, which brightens the midtones.
     */
    public static void applyGamma(int[] pixels, float gammaValR, float gammaValG, float gammaValB) {
        byte[] lutR = new byte[256];
        byte[] lutG = new byte[256];
        byte[] lutB = new byte[256];
        for (int v = 0; v < 256; v++) {
            lutR[v] = (byte) MathHelper.min(255, TypeUtils.toInt((double) 255 * MathHelper.pow((double) v / 255, 1 / (double) gammaValR) + 0.5));
            lutG[v] = (byte) MathHelper.min(255, TypeUtils.toInt((double) 255 * MathHelper.pow((double) v / 255, 1 / (double) gammaValG) + 0.5));
            lutB[v] = (byte) MathHelper.min(255, TypeUtils.toInt((double) 255 * MathHelper.pow((double) v / 255, 1 / (double) gammaValB) + 0.5));
        }
        for (int p = 0; p < pixels.length; p++) {
            int px = pixels[p];
            // Table entries are signed bytes, so each is masked with 0xFF to restore 0..255 before
            // shifting; unmasked values above 127 would sign-extend over the higher channels and
            // alpha.
            pixels[p] = px & 0xFF000000
                    | (lutR[(px >> 16) & 0xFF] & 0xFF) << 16
                    | (lutG[(px >> 8) & 0xFF] & 0xFF) << 8
                    | (lutB[px & 0xFF] & 0xFF);
        }
    }

    public static void adjustBrightness(int[] pixels, int brightnessVal) {
        if (brightnessVal < -255) {
            brightnessVal = -255;
        }
        if (brightnessVal > 255) {
            brightnessVal = 255;
        }
        for (int p = 0; p < pixels.length; p++) {
            int px = pixels[p];
            int alpha = px & 0xFF000000;
            int r = (px >> 16) & 0xFF;
            int g = (px >> 8) & 0xFF;
            int b = px & 0xFF;
            r += brightnessVal;
            if (r < 0) r = 0;
            if (r > 255) r = 255;
            g += brightnessVal;
            if (g < 0) g = 0;
            if (g > 255) g = 255;
            b += brightnessVal;
            if (b < 0) b = 0;
            if (b > 255) b = 255;
            pixels[p] = alpha | (r << 16) | (g << 8) | b;
        }
    }

    public static void adjustContrast(int[] pixels, float contrastVal) {
        if (contrastVal < -100) {
            contrastVal = -100.0f;
        }
        if (contrastVal > 100) {
            contrastVal = 100.0f;
        }
        // The factor runs from 0 at -100 to 2 at +100, and its square f2 is the gain applied
        // around mid-grey 0.5, so -100 collapses every channel to 127.5 before conversion.
        float factor = (100.0f + contrastVal) / 100.0f;
        float f2 = factor * factor;
        for (int p = 0; p < pixels.length; p++) {
            int px = pixels[p];
            int alpha = px & 0xFF000000;
            int r = (px >> 16) & 0xFF;
            int g = (px >> 8) & 0xFF;
            int b = px & 0xFF;
            float rf = r / 255.0f;
            float gf = g / 255.0f;
            float bf = b / 255.0f;
            // With contrast 50, f2 is 2.25: a channel of 200 (0.784) becomes about 290.5 and is
            // clamped to 255, while 128 only moves to about 128.6.
            rf = 255 * (0.5f + ((rf - 0.5f) * f2));
            gf = 255 * (0.5f + ((gf - 0.5f) * f2));
            bf = 255 * (0.5f + ((bf - 0.5f) * f2));
            if (rf < 0) rf = 0.0f;
            if (rf > 255) rf = 255.0f;
            if (gf < 0) gf = 0.0f;
            if (gf > 255) gf = 255.0f;
            if (bf < 0) bf = 0.0f;
            if (bf > 255) bf = 255.0f;
            pixels[p] = alpha
                    | (TypeUtils.toInt(rf) << 16)
                    | (TypeUtils.toInt(gf) << 8)
                    | TypeUtils.toInt(bf);
        }
    }

    // Otsu's method on the luminance histogram.
    public static byte computeOtsuThreshold(int[] pixels) {
        int[] hist = new int[256];
        for (int p : pixels) {
            double lum = (p >> 16 & 0xFF) * 0.2126
                    + (p >> 8 & 0xFF) * 0.7152
                    + (p & 0xFF) * 0.0722;
            hist[TypeUtils.toInt(lum)]++;
        }
        int total = pixels.length;
        float sum = 0.0f;
        for (int i = 0; i < 256; i++) {
            sum += i * hist[i];
        }
        float sumB = 0.0f;
        int wB = 0;
        float maxVar = 0.0f;
        int bestThresh = 0;
        // Keeps the t with the largest between-class variance wB·wF·(meanB−meanF)², using a
        // running count and weighted sum for the background; the strict comparison keeps the
        // earlier t on ties.
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) {
                continue;
            }
            int wF = total - wB;
            if (wF == 0) {
                break;
            }
            sumB += (t * hist[t]);
            float meanB = sumB / wB;
            float meanF = (sum - sumB) / wF;
            float varBetween = (float) wB * (float) wF * (meanB - meanF) * (meanB - meanF);
            if (varBetween > maxVar) {
                maxVar = varBetween;
                bestThresh = t;
            }
        }
        // An empty array or a single-valued image leaves this at 0; as a signed byte, thresholds
        // above 127 read as negative unless masked with 0xFF.
        return (byte) bestThresh;
    }
}
