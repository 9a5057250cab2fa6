/*
 * Precomputes a lookup table of gradient colors and answers position queries with the nearest
 * entry, optionally gamma-adjusted. With two stops it uses a 256-entry GradientGenerator ramp and
 * ignores positions. With more stops it first samples count+1 evenly spaced points along the stop
 * positions, then expands each span linearly into one uniform table.
 */
package com.belvovio.parser.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GradientSpec;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;

/**
 * Builds and stores a precomputed palette of gradient colors.
 */
public class GradientPalette {
    private final ArgbColor[] colors;
    private final boolean gammaCorrected;

    public GradientPalette(double size, GradientSpec spec, boolean gammaCorrected) {
        ArgbColor[] stops = spec.getStops();
        int segments = stops.length - 1;

        // Build palette depending on number of segments
        if (segments == 1) {
            this.colors = new GradientGenerator(256).generate(stops[0], stops[1]);
        } else {
            int count = pickSegmentCount(segments, size);
            this.colors = buildPalette(spec.getStops(), spec.getPositions(), count);
        }

        this.gammaCorrected = gammaCorrected;
    }

    /**
     * Chooses how many palette segments to use.
     */
    private int pickSegmentCount(int segments, double size) {
        // For example, five segments with size 300 give 64, and two segments always give 16.
        if (segments == 2) return 16;

        if (segments == 3) {
            if (size < 128.0) return 16;
            return 64;
        } else if (size < 128.0) {
            return 16;
        } else if (size < 512.0) {
            return 64;
        } else {
            return 256;
        }
    }

    /**
     * Generates the final palette from gradient stops and positions.
     */
    public ArgbColor[] buildPalette(ArgbColor[] stops, float[] positions, int count) {
        // Changes the given positions array in place. For each count that pickSegmentCount
        // returns, min is 4096, so the step passed on is 4096/count; with count 16 that is 256
        // table entries per base span.
        enforceMonotonic(positions);
        int min = Math.min(4096, count * 256);
        ArgbColor[] base = interpolateStops(count + 1, stops, positions);
        return interpolateUniform(min, base, (double) min / count);
    }

    // Ensures gradient stop positions are in ascending order.
    private void enforceMonotonic(float[] positions) {
        // Raises each position to at least its predecessor, so 0, 0.6, 0.4, 1 becomes 0, 0.6, 0.6,
        // 1.
        for (int i = 0; i < positions.length - 1; i++) {
            float prev = positions[i];
            if (positions[i + 1] < prev) {
                positions[i + 1] = prev;
            }
        }
    }

    // Samples colors at evenly spaced positions along the gradient stops.
    private ArgbColor[] interpolateStops(int count, ArgbColor[] stops, float[] positions) {
        ArgbColor[] result = new ArgbColor[count];
        int seg = 0;

        for (int i = 0; i < count; i++) {
            // seg moves past stops whose end lies before pos but halts at the last pair, so
            // stops[seg + 1] stays in range, and blend is capped at 1. For example, positions 0,
            // 0.5, 1 and pos 0.75 give seg 1 and blend 0.5.
            double pos = (double) i / (count - 1);
            while (seg + 2 < positions.length && positions[seg + 1] < pos) seg++;

            ArgbColor from = stops[seg];
            ArgbColor to = stops[seg + 1];
            double fromPos = positions[seg];
            double blend = Math.min(1.0, (pos - fromPos) / (positions[seg + 1] - fromPos));
            result[i] = ColorBlender.blendColors(from, to, 1.0 - blend, blend);
        }

        return result;
    }

    // Interpolates palette colors evenly between base color segments
    private ArgbColor[] interpolateUniform(int count, ArgbColor[] stops, double step) {
        ArgbColor[] result = new ArgbColor[count];
        ArgbColor from = stops[0];
        ArgbColor to = stops[1];
        int seg = 0;
        double segStart = 0.0;

        for (int i = 0; i < result.length; i++) {
            // With step 256, i = 256 still belongs to span 0 with blend 1, giving exactly
            // stops[1]; i = 257 moves to span 1 with blend 1/256.
            if ((seg + 1) * step < i) {
                seg++;
                segStart = seg * step;
                from = stops[seg];
                to = stops[seg + 1];
            }

            double blend = (i - segStart) / step;
            result[i] = ColorBlender.blendColors(from, to, 1.0 - blend, blend);
        }

        return result;
    }

    // Returns the color closest to the given position in the palette.
    public ArgbColor getColor(double position) {
        // The position is clamped to 0..1 and rounded to the nearest index, so 0.5 over 4096
        // entries gives round(2047.5) = 2048.
        double clamped = Math.max(Math.min(position, 1.0), 0.0);
        ArgbColor color = colors[(int) Math.round(clamped * (colors.length - 1))];
        if (gammaCorrected) {
            color = ArgbColor.fromArgbValue(ColorConverter.applyGamma(color.toArgb(), 0.45454545454545453));
        }
        return color;
    }
}
