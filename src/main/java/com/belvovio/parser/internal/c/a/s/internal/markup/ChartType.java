/*
 * Maps chart type names to integer codes and back through one shared index table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ChartType {
    // values are numbered from 1; 0 means an unknown name
    private final static StringIndexTable CHART_TYPES = new StringIndexTable(1, new String[]{
            "boxWhisker",
            "clusteredColumn",
            "funnel",
            "paretoLine",
            "regionMap",
            "sunburst",
            "treemap",
            "waterfall"});

    public static int fromName(String name) {
        // The contains check makes every name not in the table return 0, rather than relying on
        // what indexOf returns for a miss.
        if (CHART_TYPES.contains(name))
            return CHART_TYPES.indexOf(name);
        else
            return 0;
    }

    /**
     * No range check is done here; the value goes straight to the table.
     */
    public static String toName(int value) {
        return CHART_TYPES.nameAt(value);
    }
}
