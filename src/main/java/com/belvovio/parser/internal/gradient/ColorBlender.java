/*
 * Blends two ARGB colors by weight, letting each color's channels count in proportion to the alpha
 * it contributes, then clamps and packs the result. The ArgbColor overload unpacks channels and
 * delegates to the integer version, which hands off to the clamping builder.
 */
package com.belvovio.parser.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;

public class ColorBlender {
    private static ColorTransform2 primaryPalette;
    private static ColorTransform2 secondaryPalette;

    static {
        primaryPalette = (new ColorTransform2());
        primaryPalette.addProfile(IccProfiles.createSwopProfile().getData());
        primaryPalette.addProfile(IccProfiles.createDefaultCmykProfile().getData());

        secondaryPalette = (new ColorTransform2());
        secondaryPalette.addProfile(IccProfiles.createDefaultCmykProfile().getData());
        secondaryPalette.addProfile(IccProfiles.createSwopProfile().getData());
    }

    /**
     * Alpha is the weighted sum, and each color channel is weighted by its share of that alpha and
     * rounded. With alphas 255 and 51, reds 200 and 0, and weights 0.5 and 0.5, alpha is 153, the
     * factors are 0.833 and 0.167, and red is (int)(166.7 + 0.5) = 167.
     */
    public static ArgbColor blendColors(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        double factor1 = alpha1 * weight1 / alpha;
        double factor2 = alpha2 * weight2 / alpha;
        int red = (int) (factor1 * red1 + factor2 * red2 + 0.5);
        int green = (int) (factor1 * green1 + factor2 * green2 + 0.5);
        int blue = (int) (factor1 * blue1 + factor2 * blue2 + 0.5);

        return createColor(alpha, red, green, blue);
    }

    public static ArgbColor blendColors(ArgbColor first, ArgbColor second, double weight1, double weight2) {
        // Masking with 255 keeps the low eight bits, so a channel read as a negative value still
        // lands in 0..255.
        return blendColors(
                first.getAlpha() & 255,
                first.getRed() & 255,
                first.getGreen() & 255,
                first.getBlue() & 255,
                second.getAlpha() & 255,
                second.getRed() & 255,
                second.getGreen() & 255,
                second.getBlue() & 255,
                weight1,
                weight2
        );
    }

    private static int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    /**
     * Weights summing above 1 can push a channel past 255: two alphas of 200 at weights 1 and 1
     * give 400, which is clamped here to 255.
     */
    private static ArgbColor createColor(int alpha, int red, int green, int blue) {
        alpha = clampChannel(alpha);
        red = clampChannel(red);
        green = clampChannel(green);
        blue = clampChannel(blue);
        return ArgbColor.fromArgb(alpha, red, green, blue);
    }
}
