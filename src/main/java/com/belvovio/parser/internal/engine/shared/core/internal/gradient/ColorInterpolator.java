/*
 * Builds an array of steps colors running from a start color toward an end color. interpolate
 * picks a path by alpha: two fully opaque colors get a straight per-channel lerp, a pair with a
 * zero alpha gets a fade that keeps the visible color's RGB, and other translucent pairs are
 * blended through ColorBlender.blendComponentsByAlpha. The step count is fixed at construction and
 * sets the length of every returned array.
 */
package com.belvovio.parser.internal.engine.shared.core.internal.gradient;

import com.belvovio.parser.internal.engine.shared.core.internal.drawing.Color;
import com.belvovio.parser.internal.engine.shared.core.internal.drawing.PointF;
import com.belvovio.parser.internal.engine.shared.core.internal.geometry.GeometryUtil;

public class ColorInterpolator {
    private final int steps;

    public ColorInterpolator(int steps) {
        this.steps = steps;
    }

    public Color[] interpolate(Color start, Color end) {
        // Both alphas must be exactly 255 for the opaque path; a single translucent end sends the
        // pair to interpolateBlended.
        if ((start.getAlpha() & 0xFF) == 255 && (end.getAlpha() & 0xFF) == 255) {
            return interpolateOpaque(start, end);
        }
        return interpolateBlended(start, end);
    }

    private Color[] interpolateOpaque(Color start, Color end) {
        Color[] colors = new Color[steps];
        // Entry i gets fraction i/steps, so the end color itself is not reached: with steps 4 and
        // red 0 to 100 the reds are 0, 25, 50, 75.
        float scale = 1.0f / colors.length;

        int a = start.getAlpha() & 0xFF;
        int r = start.getRed() & 0xFF;
        int g = start.getGreen() & 0xFF;
        int b = start.getBlue() & 0xFF;

        int da = (end.getAlpha() & 0xFF) - a;
        int dr = (end.getRed() & 0xFF) - r;
        int dg = (end.getGreen() & 0xFF) - g;
        int db = (end.getBlue() & 0xFF) - b;

        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.fromArgb(
                    (int) (a + da * i * scale + 0.5),
                    (int) (r + dr * i * scale + 0.5),
                    (int) (g + dg * i * scale + 0.5),
                    (int) (b + db * i * scale + 0.5)
            );
        }

        return colors;
    }

    private Color[] interpolateZeroAlpha(int alpha0, int alpha1, Color start, Color end) {
        // Unlike interpolateOpaque, the first and last entries are the exact start and end colors,
        // and fractions run i/last, reaching 1 at the last index.
        int last = steps - 1;
        Color[] colors = new Color[last + 1];
        float da = alpha1 - alpha0;

        // Both transparent: every entry is Color.fromArgb(0).
        if (alpha0 == 0 && alpha1 == 0) {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Color.fromArgb(0);
            }
        } else if (alpha0 == 0) {
            // Start transparent: middle entries take end's RGB with alpha rising from 0, so
            // start's hidden RGB never shows; steps 5 and end alpha 200 give middle alphas 50,
            // 100, 150.
            colors[0] = start;
            colors[last] = end;
            for (int i = 1; i < colors.length - 1; i++) {
                colors[i] = Color.withAlpha(((int) (alpha0 + da * ((float) i / last))) & 0xFF, end);
            }
        } else if (alpha1 == 0) {
            // End transparent: middle entries keep start's RGB while alpha falls toward 0.
            colors[0] = start;
            colors[last] = end;
            for (int i = 1; i < colors.length - 1; i++) {
                colors[i] = Color.withAlpha(((int) (alpha0 + da * ((float) i / last))) & 0xFF, start);
            }
        }

        return colors;
    }

    private Color[] interpolateBlended(Color start, Color end) {
        int alpha0 = start.getAlpha() & 0xFF;
        int alpha1 = end.getAlpha() & 0xFF;

        if (alpha0 == 0 || alpha1 == 0) {
            return interpolateZeroAlpha(alpha0, alpha1, start, end);
        } else {
            return interpolateBlendedColors(start, end);
        }
    }

    private Color[] interpolateBlendedColors(Color start, Color end) {
        Color[] colors = new Color[steps];

        int a0 = start.getAlpha() & 0xFF;
        int r0 = start.getRed() & 0xFF;
        int g0 = start.getGreen() & 0xFF;
        int b0 = start.getBlue() & 0xFF;

        int a1 = end.getAlpha() & 0xFF;
        int r1 = end.getRed() & 0xFF;
        int g1 = end.getGreen() & 0xFF;
        int b1 = end.getBlue() & 0xFF;

        for (int i = 0; i < colors.length; i++) {
            // ratio runs from 0 to (steps-1)/steps, so as in interpolateOpaque the last entry
            // stops short of end; both alphas are at least 1 here, so the blended alpha is at
            // least 1 and the alpha shares never divide by zero.
            float ratio = (float) i / colors.length;
            colors[i] = ColorBlender.blendComponentsByAlpha(
                    a0, r0, g0, b0,
                    a1, r1, g1, b1,
                    1 - ratio, ratio
            );
        }

        return colors;
    }

    /**
     * Picks the RGB channel with the largest change (ties go to the later channel), places a
     * middle curve point using the square root of the start-to-end alpha ratio, and for each step
     * gets one weight from GeometryUtil.solveIntersection that moves all three RGB channels; alpha
     * still changes linearly.
     */
    private Color[] interpolateHueAware(Color start, Color end) {
        int[] a1 = {start.getAlpha() & 0xFF, start.getRed() & 0xFF, start.getGreen() & 0xFF, start.getBlue() & 0xFF};
        int[] a2 = {end.getAlpha() & 0xFF, end.getRed() & 0xFF, end.getGreen() & 0xFF, end.getBlue() & 0xFF};

        int[] db = {a2[0] - a1[0], a2[1] - a1[1], a2[2] - a1[2], a2[3] - a1[3]};

        int maxDb = Math.abs(db[1]) > Math.abs(db[2]) ? (Math.abs(db[1]) > Math.abs(db[3]) ? 1 : 3) :
                (Math.abs(db[2]) > Math.abs(db[3]) ? 2 : 3);

        int deltaDb = db[maxDb];
        int db1 = a1[maxDb];
        int db2 = a2[maxDb];

        PointF p1 = new PointF(db1, db1);
        PointF p3 = new PointF(db2, db2);

        // p1 and p3 lie on the diagonal, so the distance is zero only when the largest RGB change
        // is zero, meaning no RGB channel changes; the plain lerp then serves.
        if (GeometryUtil.distance(p1, p3) == 0) {
            return interpolateOpaque(start, end);
        }

        float ratio = (float) a1[0] / a2[0];

        float x, y;
        if (ratio < 1) {
            float c = (float) Math.sqrt(ratio);
            if (deltaDb > 0) {
                x = db1 + c * deltaDb / 2;
                y = db2 - c * deltaDb / 2;
            } else {
                x = db2 - c * deltaDb / 2;
                y = db1 + c * deltaDb / 2;
            }
        } else {
            float c = (float) Math.sqrt(1 / ratio);
            if (deltaDb > 0) {
                x = db2 - c * deltaDb / 2;
                y = db1 + c * deltaDb / 2;
            } else {
                x = db1 + c * deltaDb / 2;
                y = db2 - c * deltaDb / 2;
            }
        }

        PointF p2 = new PointF(x, y);

        int maxIndex = steps - 1;
        float[] t = new float[maxIndex + 1];
        Color[] colors = new Color[maxIndex + 1];

        colors[0] = start;
        t[0] = 0;
        t[maxIndex] = 1;
        colors[maxIndex] = end;

        for (int i = 1; i <= maxIndex; i++) {
            float value = (float) i / maxIndex;

            float v1;
            if (deltaDb < 0) {
                v1 = Math.abs(value * deltaDb + db2);
            } else {
                v1 = Math.abs(value * deltaDb + db1);
            }

            float v2 = GeometryUtil.solveIntersection(v1, p1, p2, p2, p3);
            float weight = Math.abs((v2 - db1) / deltaDb);

            if (deltaDb < 0) {
                weight = 1 - weight;
            }

            // Masking with 0xFF keeps the low 8 bits, so a value outside 0..255 wraps instead of
            // clamping.
            colors[i] = Color.fromArgb(
                    ((int) (a1[0] + db[0] * value)) & 0xFF,
                    ((int) (a1[1] + db[1] * weight)) & 0xFF,
                    ((int) (a1[2] + db[2] * weight)) & 0xFF,
                    ((int) (a1[3] + db[3] * weight)) & 0xFF
            );
        }

        return colors;
    }
}
