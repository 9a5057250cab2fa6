/*
 * Builds eight tables of precomputed fixed-point products once per initialization; subclasses use
 * them to turn three 8-bit channels into weighted sums.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class LumaLookupConverter extends ColorConverter {
    /**
     * This field stays null until onInitialize runs, so a subclass cannot convert anything before
     * initialization.
     */
    protected int[] lookupTable;

    @Override
    protected void onInitialize() {
        // fixed-point (16.16) coefficient tables, 256 entries per coefficient
        lookupTable = new int[2048];
        // Table t holds the entry for value i at index i + t * 256. The added constants (32768 is
        // half of 1 << 16, and 8388608 is 128 << 16) carry into any sum that is later shifted
        // right by 16.
        for (int i = 0; i <= 255; i++) {
            lookupTable[i + 0 * 256] = scaleToFixed(0.299) * i;
            lookupTable[i + 1 * 256] = scaleToFixed(0.587) * i;
            lookupTable[i + 2 * 256] = scaleToFixed(0.114) * i + 32768;
            lookupTable[i + 3 * 256] = -scaleToFixed(0.16874) * i;
            lookupTable[i + 4 * 256] = -scaleToFixed(0.33126) * i;
            lookupTable[i + 5 * 256] = scaleToFixed(0.5) * i + 8388608 + 32768 - 1;
            lookupTable[i + 6 * 256] = -scaleToFixed(0.41869) * i;
            lookupTable[i + 7 * 256] = -scaleToFixed(0.08131) * i;
        }
    }

    /**
     * Multiplies the value by 65536 and adds 0.5 before passing it to ObjectCasts.toInt32.
     */
    private static int scaleToFixed(double x) {
        return ObjectCasts.toInt32(0.5 + x * (1 << 16), 14);
    }
}
