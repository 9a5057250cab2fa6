/*
 * Mixes two ARGB colors with caller-given weights, either channel by channel, with color weighted
 * by each color's alpha share, through JavaImageHelper's as64BitColorComponent and
 * as8BitColorComponent scales, or through CMYK. Every result passes through fromComponents, which
 * clamps each channel to 0..255 before building the Color. The static initializer builds two
 * ColorTransform objects from the default CMYK and RGB profiles in opposite orders; rgbToCmyk and
 * cmykToRgb use them for blendMixed, and all calls share them.
 */
package com.belvovio.parser.internal.engine.shared.core.internal.gradient;

import com.belvovio.parser.internal.engine.shared.core.internal.drawing.Color;
import com.belvovio.parser.internal.engine.shared.core.internal.icc.ColorTransform;
import com.belvovio.parser.internal.engine.shared.core.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.engine.shared.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;

public class ColorBlender {
    /**
     * Used by cmykToRgb (four inputs, three outputs); its profiles are added CMYK first, RGB
     * second, the reverse of rgbTransform, which serves rgbToCmyk.
     */
    private static ColorTransform cmykTransform = new ColorTransform();
    private static ColorTransform rgbTransform;

    static {
        cmykTransform.addProfile(IccProfileHelper.getDefaultCmykProfile().getProfile());
        cmykTransform.addProfile(IccProfileHelper.getDefaultRGBProfile().getProfile());

        rgbTransform = new ColorTransform();
        rgbTransform.addProfile(IccProfileHelper.getDefaultRGBProfile().getProfile());
        rgbTransform.addProfile(IccProfileHelper.getDefaultCmykProfile().getProfile());
    }

    public static Color blendColors(Color c1, Color c2, double weight1, double weight2) {
        // Masking with 0xFF reads each channel as an unsigned 0..255 value.
        return blendComponents(
                c1.getAlpha() & 0xFF, c1.getRed() & 0xFF, c1.getGreen() & 0xFF, c1.getBlue() & 0xFF,
                c2.getAlpha() & 0xFF, c2.getRed() & 0xFF, c2.getGreen() & 0xFF, c2.getBlue() & 0xFF,
                weight1, weight2
        );
    }

    /**
     * Weighted sum plus 0.5 rounds half up: red 200 and 100 at weights 0.5 and 0.5 gives (int)(100
     * + 50 + 0.5) = 150. Weights need not sum to 1; totals outside 0..255 are clamped.
     */
    public static Color blendComponents(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        return fromComponents(
                (int) (weight1 * a1 + weight2 * a2 + 0.5),
                (int) (weight1 * r1 + weight2 * r2 + 0.5),
                (int) (weight1 * g1 + weight2 * g2 + 0.5),
                (int) (weight1 * b1 + weight2 * b2 + 0.5)
        );
    }

    public static Color blendColorsByAlpha(Color c1, Color c2, double weight1, double weight2) {
        return blendComponentsByAlpha(
                c1.getAlpha() & 0xFF, c1.getRed() & 0xFF, c1.getGreen() & 0xFF, c1.getBlue() & 0xFF,
                c2.getAlpha() & 0xFF, c2.getRed() & 0xFF, c2.getGreen() & 0xFF, c2.getBlue() & 0xFF,
                weight1, weight2
        );
    }

    // Color channels are weighted by each color's share of the blended alpha.
    public static Color blendComponentsByAlpha(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        // Alpha is truncated, not rounded. Example: a1 255, a2 0, weights 0.5 and 0.5 give a =
        // 127, ratioA1 = 127.5 / 127, about 1.004, and ratioA2 = 0, so the color comes wholly from
        // the first color and any overshoot is clamped.
        int a = (int) (a1 * weight1 + a2 * weight2);
        double ratioA1 = (a1 * weight1) / a;
        double ratioA2 = (a2 * weight2) / a;

        return fromComponents(
                a,
                (int) (ratioA1 * r1 + ratioA2 * r2 + 0.5),
                (int) (ratioA1 * g1 + ratioA2 * g2 + 0.5),
                (int) (ratioA1 * b1 + ratioA2 * b2 + 0.5)
        );
    }

    /**
     * Saturates rather than wraps, so overweighted or negative sums end at 255 or 0.
     */
    private static int clamp(int value) {
        return Math.min(255, Math.max(0, value));
    }

    private static Color fromComponents(int a, int r, int g, int b) {
        return Color.fromArgb(clamp(a), clamp(r), clamp(g), clamp(b));
    }

    public static Color blendCmyk(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        // The byte casts keep only the low 8 bits of each int argument; each channel is blended on
        // the as64BitColorComponent scale and brought back with as8BitColorComponent.
        int x1 = JavaImageHelper.as64BitColorComponent((byte) a1);
        int x2 = JavaImageHelper.as64BitColorComponent((byte) a2);
        int x3 = JavaImageHelper.as64BitColorComponent((byte) r1);
        int x4 = JavaImageHelper.as64BitColorComponent((byte) r2);
        int x5 = JavaImageHelper.as64BitColorComponent((byte) g1);
        int x6 = JavaImageHelper.as64BitColorComponent((byte) g2);
        int x7 = JavaImageHelper.as64BitColorComponent((byte) b1);
        int x8 = JavaImageHelper.as64BitColorComponent((byte) b2);

        int a = JavaImageHelper.as8BitColorComponent((int) (x1 * weight1 + x2 * weight2)) & 0xFF;
        // The alpha shares use the unconverted a1 and a2 over the converted-back alpha a.
        double ratioA1 = (a1 * weight1) / a;
        double ratioA2 = (a2 * weight2) / a;

        return fromComponents(
                a,
                JavaImageHelper.as8BitColorComponent((int) (ratioA1 * x3 + ratioA2 * x4 + 0.5)) & 0xFF,
                JavaImageHelper.as8BitColorComponent((int) (ratioA1 * x5 + ratioA2 * x6 + 0.5)) & 0xFF,
                JavaImageHelper.as8BitColorComponent((int) (ratioA1 * x7 + ratioA2 * x8 + 0.5)) & 0xFF
        );
    }

    /**
     * Scales 0..255 to 0..1 for the transform and back by truncating times 255, so a channel can
     * lose up to one unit; for example 0.999 becomes 254.
     */
    private static int[] rgbToCmyk(int r, int g, int b) {
        float[] rgb = {r / 255f, g / 255f, b / 255f};
        float[] cmyk = new float[4];

        rgbTransform.transform(rgb, cmyk);

        return new int[]{
                (int) (cmyk[0] * 255),
                (int) (cmyk[1] * 255),
                (int) (cmyk[2] * 255),
                (int) (cmyk[3] * 255)
        };
    }

    /**
     * Same 0..1 scaling and truncation as rgbToCmyk, in the other direction.
     */
    private static int[] cmykToRgb(int c, int m, int y, int k) {
        float[] cmyk = {c / 255f, m / 255f, y / 255f, k / 255f};
        float[] rgb = new float[3];

        cmykTransform.transform(cmyk, rgb);

        return new int[]{
                (int) (rgb[0] * 255),
                (int) (rgb[1] * 255),
                (int) (rgb[2] * 255)
        };
    }

    public static Color blendMixed(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        int[] cmyk1 = rgbToCmyk(r1, g1, b1);
        int[] cmyk2 = rgbToCmyk(r2, g2, b2);

        // Unlike blendComponentsByAlpha, alpha is truncated without the 0.5 and the ink channels
        // use the raw weights, not alpha shares.
        int a = (int) ((a1 * weight1) + (a2 * weight2));
        double ratioA1 = weight1;
        double ratioA2 = weight2;

        // The blend happens on the truncated CMYK values, and only the blended result is converted
        // back to RGB.
        int[] rgb = cmykToRgb(
                (int) (ratioA1 * cmyk1[0] + ratioA2 * cmyk2[0]),
                (int) (ratioA1 * cmyk1[1] + ratioA2 * cmyk2[1]),
                (int) (ratioA1 * cmyk1[2] + ratioA2 * cmyk2[2]),
                (int) (ratioA1 * cmyk1[3] + ratioA2 * cmyk2[3])
        );

        return fromComponents(a, rgb[0], rgb[1], rgb[2]);
    }
}
