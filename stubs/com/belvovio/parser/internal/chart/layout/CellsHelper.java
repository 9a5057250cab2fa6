package com.belvovio.parser.internal.chart.layout;

import org.apache.poi.ss.util.CellReference;

/**
 * Stand-in for the spreadsheet engine's CellsHelper: cell names through Apache POI.
 */
public class CellsHelper {
    // Row 0, column 2 gives "C1"
    public static String cellIndexToName(int row, int column) {
        return new CellReference(row, column, false, false).formatAsString();
    }
}
