/*
 * Converts between label position names and integer indexes through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LabelPositions {
    public static int getPositionIndex(final String name) {
        // Names outside the table are checked with contains first and map to 0, so indexOf is only
        // asked about known names.
        return LabelPositions.positionNames.contains(name) ? LabelPositions.positionNames.indexOf(name) : 0;
    }

    public static String getPositionName(final int index) {
        return LabelPositions.positionNames.nameAt(index);
    }

    private static final StringIndexTable positionNames = new StringIndexTable(1, new String[]{"start",
            "end", "top", "bottom", "top-start", "bottom-start", "top-end", "bottom-end"});
}
