package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's RowCollection: the rows of an Apache POI sheet by index.
 */
public class RowCollection {
    private final Worksheet worksheet;

    RowCollection(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    public Row get(int index) {
        return new Row(worksheet, index, worksheet.getSheet().getRow(index));
    }
}
