package com.belvovio.parser.internal.pixel;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PaletteIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * Palette indexer
 */
public class PaletteIndexer extends PaletteIndex {
    private final int[] palette;
    /**
     * Maps an ARGB value to its palette index so that repeated colors skip the linear scan. The
     * map is never cleared and is not synchronized.
     */
    private final Map<Integer, Integer> indexCache = new HashMap<>();

    /**
     * Initializes a new instance of the PaletteIndexer class.
     *
     * @param pal Palette colors.
     */
    public PaletteIndexer(int[] pal) {
        super(pal);
        this.palette = pal;
    }

    /**
     * Gets the index of nearest color to the specified ARGB color.
     *
     * @param argb The specified ARGB color value.
     * @return Index of nearest color in the palette.
     */
    @Override
    public int findNearest(int argb) {
        // A cached index is returned even when the palette array has been changed since, because
        // the array is shared, not copied.
        Integer result = this.indexCache.get(argb);
        if (result == null) {
            result = this.computeNearestIndex(argb);
            this.indexCache.put(argb, result);
        }

        return result;
    }

    private int computeNearestIndex(int argb) {
        // The signed shift is masked so that alpha stays within 0..255.
        int a = (argb >> 24) & 0xff;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        int[] p = this.palette;
        int minDiff = Integer.MAX_VALUE;
        // An empty palette returns index 0 without checking.
        int index = 0;
        for (int i = 0; i < p.length; i++) {
            int color = p[i];
            // An exact match ends the search at once; among equal distances the first index wins.
            if (color == argb) {
                index = i;
                break;
            }

            int rd = ((color >> 16) & 0xff) - r;
            int gd = ((color >> 8) & 0xff) - g;
            int bd = (color & 0xff) - b;
            // The unsigned shift yields alpha 0..255 without a mask.
            int ad = (color >>> 24) - a;

            // Squared distance over R, G, B, A, built up term by term and abandoned as soon as the
            // partial sum reaches the best so far. The maximum, 4*255², fits in an int.
            int diff = rd * rd;
            if (diff < minDiff) {
                diff += gd * gd;
                if (diff < minDiff) {
                    diff += bd * bd;
                    if (diff < minDiff) {
                        diff += ad * ad;
                        if (diff < minDiff) {
                            minDiff = diff;
                            index = i;
                        }
                    }
                }
            }
        }
        return index;
    }
}
