package com.belvovio.parser.internal.chart.layout;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Stand-in for the spreadsheet engine's Range, here a merged area of an Apache POI sheet.
 */
public class Range {
    private final CellRangeAddress area;

    Range(CellRangeAddress area) {
        this.area = area;
    }

    public int getFirstRow() {
        return area.getFirstRow();
    }

    public int getFirstColumn() {
        return area.getFirstColumn();
    }

    public int getRowCount() {
        return area.getLastRow() - area.getFirstRow() + 1;
    }

    public int getColumnCount() {
        return area.getLastColumn() - area.getFirstColumn() + 1;
    }
}
