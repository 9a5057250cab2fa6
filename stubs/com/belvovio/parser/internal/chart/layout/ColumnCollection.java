package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's ColumnCollection over an Apache POI sheet. The count is that
 * of the columns in use (0 through the highest column that holds a cell).
 */
public class ColumnCollection {
    private final Worksheet worksheet;

    ColumnCollection(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    public Column get(int index) {
        return new Column(worksheet, index);
    }

    public int getCount() {
        return worksheet.getCells().getMaxColumn() + 1;
    }
}
