/*
 * Resolves one of nine fixed coordinate names against a ShapeBounds: "$" reads the scale, and each
 * bare name and its "#" form read the same centre X, centre Y, width or height. isPptKey lets a
 * caller test a name before building an instance, because readCoordinate throws
 * NotImplementedException for any name outside the table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

class PptCoordinate implements CoordinateOperand {
    public final String key;
    private static final NameTable KEYS = new NameTable("$", "ppt_x", "#ppt_x", "ppt_y", "#ppt_y", "ppt_w", "#ppt_w", "ppt_h",
            "#ppt_h");

    public PptCoordinate(String key) {
        this.key = key;
    }

    /**
     * True exactly for the nine names in KEYS; any other index from the table gives false.
     */
    public static boolean isPptKey(String key) {
        switch (KEYS.getIndex(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final float readCoordinate(ShapeBounds source) {
        // Bare and "#" names share a branch, e.g. "ppt_w" and "#ppt_w" both return getWidth().
        switch (KEYS.getIndex(this.key)) {
            case 0:
                return source.getScale();
            case 1:
            case 2:
                return source.getCenterX();
            case 3:
            case 4:
                return source.getCenterY();
            case 5:
            case 6:
                return source.getWidth();
            case 7:
            case 8:
                return source.getHeight();
            // The constructor does not check the key, so a name that fails isPptKey only fails
            // here, at read time.
            default:
                throw new NotImplementedException();
        }
    }
}
