/*
 * Precomputes a gradient's colors into a table once and answers position lookups from it. Exactly
 * two colors go through ColorInterpolator with 256 entries; more go through GradientSampler, whose
 * entry count depends on segment count and size. colorAt clamps the position to 0..1, takes the
 * nearest entry and optionally gamma-adjusts it.
 */
package com.belvovio.parser.internal.engine.shared.core.internal.gradient;

import com.belvovio.parser.internal.engine.shared.core.internal.drawing.Color;
import com.belvovio.parser.internal.engine.shared.core.internal.imaging.GammaUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;

public class ColorLookupTable {
    private static final int SMALL_SAMPLE_COUNT = 256;
    private static final int LARGE_SAMPLE_COUNT = 4096;

    private final Color[] table;
    private final boolean gammaCorrected;

    public ColorLookupTable(double size, GradientData gradient, boolean gammaCorrected) {
        Color[] colors = gradient.getColors();
        if (colors.length - 1 == 1) {
            table = new ColorInterpolator(SMALL_SAMPLE_COUNT).interpolate(colors[0], colors[1]);
        } else {
            float[] stops = gradient.getValues();
            table = new GradientSampler(LARGE_SAMPLE_COUNT, SMALL_SAMPLE_COUNT).sampleAt(colors, stops, size);
        }

        this.gammaCorrected = gammaCorrected;
    }

    public Color colorAt(double position) {
        position = Math.max(Math.min(position, 1.0), 0.0);
        // Rounds to the nearest entry: position 0.5 with 256 entries picks index round(127.5) =
        // 128.
        Color color = table[(int) Math.round(position * (table.length - 1))];

        if (gammaCorrected) {
            // Inverse of a 2.2 gamma.
            color = Color.fromArgb(GammaUtils.applyGamma(color.toArgb(), (1.0 / 2.2)));
        }

        return color;
    }
}
