/*
 * Produces a fixed-length ramp of colors between two ARGB endpoints, with the length set once in
 * the constructor. generate picks a builder by the endpoints' alpha. When both are opaque it uses
 * plain per-channel linear steps, and when both are partly visible it uses alpha-weighted blending
 * through ColorBlender. When either is fully transparent it uses an alpha fade that carries the
 * visible endpoint's color.
 */
package com.belvovio.parser.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;

public class GradientGenerator {
    private final int size;

    public GradientGenerator(int size) {
        this.size = size;
    }

    public ArgbColor[] generate(ArgbColor from, ArgbColor to) {
        boolean fromOpaque = (from.getAlpha() & 255) == 255;
        boolean toOpaque = (to.getAlpha() & 255) == 255;
        ArgbColor[] colors;
        if (fromOpaque && toOpaque) {
            colors = buildOpaqueRamp(from, to);
        } else {
            colors = buildRamp(from, to);
        }
        return colors;
    }

    /**
     * Step is 1/size, so the last entry stops one step short of to. With size 256 and red going
     * from 0 to 255, entry 255 gives 0 + 255*255/256 + 0.5, about 254.5, which truncates to 254.
     * Adding 0.5 before truncating rounds to the nearest value.
     */
    private ArgbColor[] buildOpaqueRamp(ArgbColor from, ArgbColor to) {
        ArgbColor[] ramp = new ArgbColor[size];
        float step = 1.0F / (float) ramp.length;
        int fromA = from.getAlpha() & 255;
        int fromR = from.getRed() & 255;
        int fromG = from.getGreen() & 255;
        int fromB = from.getBlue() & 255;
        int deltaA = (to.getAlpha() & 255) - fromA;
        int deltaR = (to.getRed() & 255) - fromR;
        int deltaG = (to.getGreen() & 255) - fromG;
        int deltaB = (to.getBlue() & 255) - fromB;

        for (int i = 0; i < ramp.length; ++i) {
            int alpha = (int) ((float) fromA + (float) (i * deltaA) * step + 0.5);
            int red = (int) ((float) fromR + (float) (i * deltaR) * step + 0.5);
            int green = (int) ((float) fromG + (float) (i * deltaG) * step + 0.5);
            int blue = (int) ((float) fromB + (float) (i * deltaB) * step + 0.5);
            ramp[i] = ArgbColor.fromArgb(alpha, red, green, blue);
        }

        return ramp;
    }

    private ArgbColor[] buildRamp(ArgbColor from, ArgbColor to) {
        ArgbColor[] ramp;
        int fromAlpha = from.getAlpha() & 255;
        int toAlpha = to.getAlpha() & 255;
        // Reached only when at least one endpoint is not opaque; the alpha-weighted blend is used
        // only if neither endpoint is fully transparent.
        if (fromAlpha != 0 && toAlpha != 0) {
            ramp = interpolateRamp(from, to);
        } else {
            ramp = buildEdgeRamp(fromAlpha, toAlpha, from, to);
        }

        return ramp;
    }

    /**
     * The ends are the exact inputs, and the middle entries take the visible endpoint's color with
     * alpha moving linearly over last steps. For example, size 5 going from alpha 0 to 200 gives
     * middle alphas 50, 100 and 150. If both endpoints are transparent, every entry is the
     * all-zero color. With size 1 the single slot ends as to.
     */
    public ArgbColor[] buildEdgeRamp(int fromAlpha, int toAlpha, ArgbColor from, ArgbColor to) {
        int last = size - 1;
        ArgbColor[] ramp = new ArgbColor[last + 1];
        float deltaAlpha = (float) toAlpha - (float) fromAlpha;
        ArgbColor color;
        int i;
        if (fromAlpha == 0 && toAlpha == 0) {
            for (i = 0; i < ramp.length; ++i) {
                color = ArgbColor.fromArgbValue(0);
                ramp[i] = color;
            }
        } else if (fromAlpha == 0) {
            ramp[0] = from;
            ramp[last] = to;
            for (i = 1; i < ramp.length - 1; ++i) {
                color = ArgbColor.withAlpha((int) ((float) fromAlpha + deltaAlpha * ((float) i / (float) last)) & 255, to);
                ramp[i] = color;
            }
        } else if (toAlpha == 0) {
            ramp[0] = from;
            ramp[last] = to;
            for (i = 1; i < ramp.length - 1; ++i) {
                color = ArgbColor.withAlpha((int) ((float) fromAlpha + deltaAlpha * ((float) i / (float) last)) & 255, from);
                ramp[i] = color;
            }
        }

        return ramp;
    }

    private ArgbColor[] interpolateRamp(ArgbColor from, ArgbColor to) {
        ArgbColor[] ramp = new ArgbColor[size];
        int fromAlpha = from.getAlpha() & 255;
        int fromRed = from.getRed() & 255;
        int fromGreen = from.getGreen() & 255;
        int fromBlue = from.getBlue() & 255;
        int toAlpha = to.getAlpha() & 255;
        int toRed = to.getRed() & 255;
        int toGreen = to.getGreen() & 255;
        int toBlue = to.getBlue() & 255;

        for (int i = 0; i < ramp.length; ++i) {
            // f runs from 0 to (size-1)/size, so as in the opaque ramp the last entry never fully
            // reaches to.
            float f = (float) i / (float) ramp.length;
            ramp[i] = ColorBlender.blendColors(
                    fromAlpha, fromRed, fromGreen, fromBlue,
                    toAlpha, toRed, toGreen, toBlue,
                    1.0F - f, f
            );
        }

        return ramp;
    }
}
