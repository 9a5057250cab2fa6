/*
 * Holds a bitmap with public counters; percentage derives a match rate from matchCount and
 * pixelCount.
 */
package com.belvovio.parser.internal.c.a.b.internal.gradient;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public class LineFilter {

    public ByteBitmap2 image;
    public int pixelCount = 0;
    public int topCount = 0;
    public int bottomCount = 0;
    public int matchCount = 0;

    public float percentage() {
        // Zero counted pixels give 0; e.g. 30 of 120 gives 25.0.
        if (pixelCount > 0) {
            float p = 100.0f * (float) matchCount / (float) pixelCount;
            return p;
        }
        return 0.0f;
    }
}
