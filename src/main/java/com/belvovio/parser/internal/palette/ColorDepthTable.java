/*
 * Converts between palette entry count and bits per pixel for the power-of-two sizes 2 to 256. It
 * uses two inverse lookup maps filled in the static initializer.
 */
package com.belvovio.parser.internal.palette;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.ObjectMap;

class ColorDepthTable {
    private static final ObjectMap<Integer, Integer> bitDepthByCount = new ObjectMap<Integer, Integer>();
    private static final ObjectMap<Integer, Integer> colorCountByBits;

    public static int getBitDepth(PathData palette) {
        if (palette != null) {
            // Looks up by the palette's entry count, so 16 entries give 4. A null palette gives 0.
            return (int) bitDepthByCount.get(palette.getCount());
        }
        return 0;
    }

    public static int getColorCount(int bpp) {
        // Inverse of getBitDepth: bpp 1..8 maps to 2 to the power bpp, so 8 gives 256.
        return colorCountByBits.get(bpp);
    }

    static {
        bitDepthByCount.put(2, 1);
        bitDepthByCount.put(4, 2);
        bitDepthByCount.put(8, 3);
        bitDepthByCount.put(16, 4);
        bitDepthByCount.put(32, 5);
        bitDepthByCount.put(64, 6);
        bitDepthByCount.put(128, 7);
        bitDepthByCount.put(256, 8);
        // Created in the same static block that fills it, after the first table.
        colorCountByBits = new ObjectMap<Integer, Integer>();
        colorCountByBits.put(1, 2);
        colorCountByBits.put(2, 4);
        colorCountByBits.put(3, 8);
        colorCountByBits.put(4, 16);
        colorCountByBits.put(5, 32);
        colorCountByBits.put(6, 64);
        colorCountByBits.put(7, 128);
        colorCountByBits.put(8, 256);
    }
}
