/*
 * Static helper that creates a Bitmap2 from the two given dimensions, passed straight to its
 * constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.Bitmap2;

public class DimensionFactory {
    private static final int DEFAULT_SIZE = 96;
    public static Bitmap2 create(int bounds, int bounds2) {
        return new Bitmap2(bounds, bounds2);
    }
}
