/*
 * Finds the palette entry nearest to an ARGB color by squared distance over all four channels, and
 * memoizes each answer by color so that a repeated lookup skips the scan.
 */
package com.belvovio.parser.internal.c.a.b.internal.palette;

import com.belvovio.parser.internal.bundled.imaging.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps ARGB colors to palette indices with caching.
 */
public class PaletteMapper extends ColorPalette {
    /**
     * Gets one entry per distinct color queried; nothing here removes entries.
     */
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();
    private final int[] palette;

    public PaletteMapper(final int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int nearestIndex(final int argb) {
        Integer cached = cache.get(argb);
        if (cached == null) {
            cached = findNearestColor(argb);
            cache.put(argb, cached);
        }
        return cached;
    }

    private int findNearestColor(final int argb) {
        final int alpha = (argb >> 24) & 0xFF;
        final int red = (argb >> 16) & 0xFF;
        final int green = (argb >> 8) & 0xFF;
        final int blue = argb & 0xFF;

        // An empty palette gives index 0; on equal distances the earlier index stays, since only a
        // strictly smaller sum replaces the best.
        int bestIndex = 0;
        int bestDistance = Integer.MAX_VALUE;

        // An exact match wins; otherwise the squared distance is summed channel by channel
        // and a candidate is dropped as soon as it can no longer beat the best one.
        for (int i = 0; i < palette.length; i++) {
            final int p = palette[i];
            if (p == argb) {
                return i;
            }

            final int pr = (p >> 16) & 0xFF;
            final int dr = pr - red;
            final int distance = dr * dr;
            // For 0xFF101010, black 0xFF000000 sums to 3 × 16² = 768, so white loses to it at the
            // red channel alone, with 239² = 57121.
            if (distance < bestDistance) {
                final int pg = (p >> 8) & 0xFF;
                final int dg = pg - green;
                final int distance2 = distance + dg * dg;
                if (distance2 < bestDistance) {
                    final int pb = p & 0xFF;
                    final int db = pb - blue;
                    final int distance3 = distance2 + db * db;
                    if (distance3 < bestDistance) {
                        final int pa = p >>> 24;
                        final int da = pa - alpha;
                        final int distance4 = distance3 + da * da;
                        if (distance4 < bestDistance) {
                            bestIndex = i;
                            bestDistance = distance4;
                        }
                    }
                }
            }
        }

        return bestIndex;
    }
}
