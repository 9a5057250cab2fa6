package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps direction names to their indexes and back.
 */
public class ShapeDirection {

    /**
     * Names are indexed starting from 1, the first constructor argument, so "none" is 1 and 0 is
     * left free as the unknown result.
     */
    private static final StringIndexTable directions = new StringIndexTable(1, new String[]{
            "none", "from-left", "from-top", "from-right", "from-bottom", "from-center",
            "from-upper-left", "from-upper-right", "from-lower-left", "from-lower-right",
            "to-left", "to-top", "to-right", "to-bottom", "to-upper-left", "to-upper-right",
            "to-lower-right", "to-lower-left", "path", "spiral-inward-left",
            "spiral-inward-right", "spiral-outward-left", "spiral-outward-right",
            "vertical", "horizontal", "to-center", "clockwise", "counter-clockwise"
    });

    /**
     * Gets index of direction.
     * @param value direction name.
     * @return Index of direction, or 0 if the name is unknown.
     */
    public static int indexOf(String value) {
        // Checking contains first keeps an unknown name from reaching indexOf, so callers get 0
        // instead.
        if (directions.contains(value)) {
            return directions.indexOf(value);
        }
        return 0;
    }

    /**
     * Gets name of direction.
     * @param index direction index.
     * @return Name of direction value.
     */
    public static String nameOf(int index) {
        return directions.nameAt(index);
    }
}
