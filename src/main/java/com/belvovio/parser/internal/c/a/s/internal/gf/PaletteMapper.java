/*
 * Maps an ARGB color to the index of the closest entry in a fixed palette and remembers each
 * answer. findNearest checks the cache and only on a miss runs findNearestIndex. That method is a
 * linear scan that returns at the first exact match and otherwise keeps the entry with the
 * smallest squared distance over all four channels.
 */
package com.belvovio.parser.internal.c.a.s.internal.gf;

import com.belvovio.parser.internal.c.a.s.internal.buffers.PaletteIndex;

import java.util.HashMap;
import java.util.Map;

public class PaletteMapper extends PaletteIndex {
    private final int[] palette;
    /**
     * Keyed by the full ARGB int; an entry is added on each miss and none is ever removed.
     */
    private final Map<Integer, Integer> cache = new HashMap<>();

    public PaletteMapper(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int findNearest(int argb) {
        Integer value = this.cache.get(argb);
        if (value == null) {
            value = findNearestIndex(argb);
            this.cache.put(argb, value);
        }
        return value;
    }

    // Nearest entry by squared ARGB distance; partial sums are compared early to skip far entries
    private int findNearestIndex(int condition) {
        int a = (condition >> 24) & 255;
        int r = (condition >> 16) & 255;
        int g = (condition >> 8) & 255;
        int b = condition & 255;
        // With an empty palette the loop never runs and index 0 is returned.
        int bestIndex = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < this.palette.length; i++) {
            int pixel = this.palette[i];
            if (pixel == condition) {
                return i;
            }
            int rr = ((pixel >> 16) & 255) - r;
            // Partial sums of squares only grow, so once one is not below the best distance the
            // entry cannot win and its remaining channels are skipped; strict comparison also
            // keeps the earliest entry on ties.
            if (rr * rr < distance) {
                int rg = ((pixel >> 8) & 255) - g;
                if (((rr * rr) + (rg * rg)) < distance) {
                    int rb = (pixel & 255) - b;
                    if (((rr * rr) + (rg * rg) + (rb * rb)) < distance) {
                        int ra = (pixel >>> 24) - a;
                        int rd = (rr * rr) + (rg * rg) + (rb * rb) + (ra * ra);
                        if (rd < distance) {
                            bestIndex = i;
                            distance = rd;
                        }
                    }
                }
            }
        }
        return bestIndex;
    }
}
