package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's Column: the width of an Apache POI sheet column.
 */
public class Column {
    private final Worksheet worksheet;
    private final int index;

    Column(Worksheet worksheet, int index) {
        this.worksheet = worksheet;
        this.index = index;
    }

    // Width in characters of the default font
    public double getWidth() {
        return worksheet.getSheet().getColumnWidth(index) / 256.0;
    }
}
