package com.belvovio.parser.internal.chart.layout;

import java.util.Collections;
import java.util.Iterator;

/**
 * Stand-in for the spreadsheet engine's Row over an Apache POI row (null when the file holds no such
 * row). Iterating gives the cells the file holds, in column order.
 */
public class Row implements Iterable<Cell> {
    private final Worksheet worksheet;
    private final int index;
    private final org.apache.poi.ss.usermodel.Row row;

    Row(Worksheet worksheet, int index, org.apache.poi.ss.usermodel.Row row) {
        this.worksheet = worksheet;
        this.index = index;
        this.row = row;
    }

    public int getIndex() {
        return index;
    }

    // Height in points
    public double getHeight() {
        return worksheet.getCells().rowHeightPoints(index);
    }

    public Cell get(int column) {
        return new Cell(worksheet, index, column, row == null ? null : row.getCell(column));
    }

    @Override
    public Iterator<Cell> iterator() {
        Iterator<org.apache.poi.ss.usermodel.Cell> cells = row == null
                ? Collections.<org.apache.poi.ss.usermodel.Cell>emptyIterator() : row.cellIterator();
        return new Iterator<Cell>() {
            public boolean hasNext() {
                return cells.hasNext();
            }

            public Cell next() {
                org.apache.poi.ss.usermodel.Cell cell = cells.next();
                return new Cell(worksheet, index, cell.getColumnIndex(), cell);
            }
        };
    }
}
