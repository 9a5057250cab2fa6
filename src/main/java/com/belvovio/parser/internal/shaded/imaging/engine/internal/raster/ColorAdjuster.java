/*
 * Static in-place adjustments on arrays of packed 32-bit ARGB ints (gamma, brightness, contrast),
 * plus an Otsu threshold computed over luminance. Each adjuster unpacks alpha and the three 8-bit
 * channels with shifts and masks, changes only the color channels, and repacks them with alpha
 * unchanged. No method keeps state between calls, and the threshold method only reads its array.
 */
package com.belvovio.parser.internal.shaded.imaging.engine.internal.raster;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ColorAdjuster {
    /// <summary>
    /// The method to apply gamma correction to the image.
    /// </summary>
    /// <param name="pixels">Color array to correct.</param>
    /// <param name="gammaR">Gamma coefficient of the red channel.</param>
    /// <param name="gammaG">Gamma coefficient of the green channel.</param>
    /// <param name="gammaB">Gamma coefficient of the blue channel.</param>
    public static void applyGammaCorrection(int[] pixels, float gammaR, float gammaG, float gammaB) {
        // Precomputes a 256-entry table per channel from 255*(i/255)^(1/gamma)+0.5 capped at 255,
        // then maps every pixel through the tables; e.g. gamma 2.2 and i = 64 gives 0.251^0.4545 ≈
        // 0.534, so about 136.6 before conversion, while gamma 1 leaves values about unchanged.
        byte[] r = new byte[256];
        byte[] g = new byte[256];
        byte[] b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = TypeUtils.toByte(Integer.valueOf(MathUtil.min(255, TypeUtils.toInt32(Double.valueOf(255.0 * MathUtil.pow((double) i / (double) 255, 1.0 / gammaR) + 0.5), 14))), 9);
            g[i] = TypeUtils.toByte(Integer.valueOf(MathUtil.min(255, TypeUtils.toInt32(Double.valueOf(255.0 * MathUtil.pow((double) i / (double) 255, 1.0 / gammaG) + 0.5), 14))), 9);
            b[i] = TypeUtils.toByte(Integer.valueOf(MathUtil.min(255, TypeUtils.toInt32(Double.valueOf(255.0 * MathUtil.pow((double) i / (double) 255, 1.0 / gammaB) + 0.5), 14))), 9);
        }
        for (int i = 0; i < pixels.length; i++) {
            int pix = pixels[i];
            int a = (pix >> 24) & 255, rr = (pix >> 16) & 255, gg = (pix >> 8) & 255, bb = pix & 255;
            pixels[i] = (255 & a) << 24
                    | TypeUtils.toInt32(r[rr], 6) << 16
                    | TypeUtils.toInt32(g[gg], 6) << 8
                    | TypeUtils.toInt32(b[bb], 6);
        }
    }

    /// <summary>
    /// The method to adjust the brightness of the image.
    /// </summary>
    /// <param name="pixels">Color array to adjust.</param>
    /// <param name="brightness">The brightness correction coefficient.</param>
    public static void adjustBrightness(int[] pixels, int brightness) {
        // The offset is clamped to [-255, 255] and then added to each color channel, with each
        // result clamped to [0, 255]; e.g. brightness 50 turns 200 into 250 and 240 into 255.
        if (brightness < -255) {
            brightness = -255;
        }
        if (brightness > 255) {
            brightness = 255;
        }
        for (int i = 0; i < pixels.length; i++) {
            int pix = pixels[i];
            int a = (pix >> 24) & 255, r = (pix >> 16) & 255, g = (pix >> 8) & 255, b = pix & 255;
            r += brightness;
            if (r < 0) {
                r = 0;
            }
            if (r > 255) {
                r = 255;
            }
            g += brightness;
            if (g < 0) {
                g = 0;
            }
            if (g > 255) {
                g = 255;
            }
            b += brightness;
            if (b < 0) {
                b = 0;
            }
            if (b > 255) {
                b = 255;
            }
            pixels[i] = (255 & a) << 24
                    | (255 & r) << 16
                    | (255 & g) << 8
                    | (255 & b);
        }
    }

    /// <summary>
    /// The method to adjust the contrast of the image.
    /// </summary>
    /// <param name="pixels">Color array to adjust.</param>
    /// <param name="contrast">The contrast correction coefficient.</param>
    public static void adjustContrast(int[] pixels, float contrast) {
        if (contrast < -100) {
            contrast = -100;
        }
        if (contrast > 100) {
            contrast = 100;
        }
        // The factor is ((100 + contrast) / 100) squared after clamping contrast to [-100, 100]:
        // 50 gives 1.5^2 = 2.25, 0 gives 1 and leaves pixels as they are, and -100 gives 0, which
        // puts every channel at mid-gray 127.5 before conversion.
        float c = (100 + contrast) / 100;
        c *= c;
        for (int i = 0; i < pixels.length; i++) {
            int pix = pixels[i];
            int a = (pix >> 24) & 255, r = (pix >> 16) & 255, g = (pix >> 8) & 255, b = pix & 255;
            float rr = (float) r / 255.0f;
            float gg = (float) g / 255.0f;
            float bb = (float) b / 255.0f;
            // Each channel is scaled around the midpoint 0.5 on a 0-1 scale and then back to
            // 0-255; with c = 2.25, channel 191 (0.749) becomes about 270 and is clamped to 255
            // below.
            rr = ((rr - 0.5f) * c + 0.5f) * 255.0f;
            gg = ((gg - 0.5f) * c + 0.5f) * 255.0f;
            bb = ((bb - 0.5f) * c + 0.5f) * 255.0f;
            if (rr < 0) {
                rr = 0;
            }
            if (rr > 255) {
                rr = 255;
            }
            if (gg < 0) {
                gg = 0;
            }
            if (gg > 255) {
                gg = 255;
            }
            if (bb < 0) {
                bb = 0;
            }
            if (bb > 255) {
                bb = 255;
            }
            pixels[i] = (255 & a) << 24
                    | TypeUtils.toInt32(TypeUtils.toByte(Float.valueOf(rr), 13), 6) << 16
                    | TypeUtils.toInt32(TypeUtils.toByte(Float.valueOf(gg), 13), 6) << 8
                    | TypeUtils.toInt32(TypeUtils.toByte(Float.valueOf(bb), 13), 6);
        }
    }

    /// <summary>
    /// The method to calculate binarization threshold by Otsu method.
    /// </summary>
    /// <param name="pixels">Color array to analyze.</param>
    /// <returns>Threshold value.</returns>
    public static byte computeOtsuThreshold(int[] pixels) {
        // Histogram bins come from a luminance with the BT.709 weights 0.2126, 0.7152 and 0.0722,
        // which sum to 1, so a white pixel lands in bin 255.
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            histogram[TypeUtils.toInt32(0.2126 * ((p >> 16) & 255) + 0.7152 * ((p >> 8) & 255) + 0.0722 * (p & 255), 14)]++;
        }

        int total = pixels.length;
        float sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (float) i * histogram[i];
        }
        float sumB = 0;
        int wB = 0;
        int wF;

        float max = 0;
        int threshold = 0;
        // Each candidate t splits the histogram into a background (bins up to t) and a foreground,
        // and the between-class variance wB*wF*(mB-mF)^2 is maximized, with the first t kept on
        // ties; e.g. half the pixels at 0 and half at 255 peaks already at t = 0, later empty bins
        // only repeat that value, so 0 is returned.
        for (int t = 0; t < 256; t++) {
            wB += histogram[t];
            // Leading empty bins are skipped, and once every pixel is in the background no split
            // remains, so the loop stops; an empty array or one with a single gray level therefore
            // returns 0.
            if (wB == 0) {
                continue;
            }
            wF = total - wB;
            if (wF == 0) {
                break;
            }
            sumB += (float) t * histogram[t];
            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;
            float between = TypeUtils.toFloat(wB, 9) * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                threshold = t;
            }
        }
        return TypeUtils.toByte(Integer.valueOf(threshold), 9);
    }
}
