/*
 * Holds the row range, column index, width and offset of one column section of a chart layout, and
 * widens the merged cell areas inside that row range to fit the widest row. Callers set the first
 * row, last row and column width through the setters before calling adjustMergedAreas. That method
 * reads row column counts through getMaxColumnCount and then removes and re-adds each qualifying
 * area in the shared merged-area list.
 */
package com.belvovio.parser.internal.chart.layout;

class RowRangeLayout {

    private int firstRow = 0;
    private int lastRow = 0;
    /**
     * A value of -1 means no column, and adjustMergedAreas then does nothing; only the constructor
     * sets this field.
     */
    private int columnIndex = (-1);
    private int columnWidth = 0;
    private int offset = 0;
    private CellIndex cellIndex = null;
    Style style = null;

    public RowRangeLayout(int columnIndex, CellIndex cellIndex) {
        this.columnIndex = columnIndex;
        this.cellIndex = cellIndex;
    }

    int getMaxColumnCount(Cells cells) {
        int n = 0;

        // lastRow is included here; a range with firstRow equal to lastRow covers one row.
        for (int i = this.firstRow; i <= lastRow; i++) {
            // Every row index from firstRow to lastRow must exist in the row list.
            Row r = cells.getRows().get(i);

            if (r.getColumnCount() > n)
                n = r.getColumnCount();
        }

        return n;
    }

    void adjustMergedAreas(Cells cells) {
        // This runs before the early-return check, so the rows must exist even when nothing is
        // adjusted.
        int maxColumn = getMaxColumnCount(cells);
        int shrink;
        if (columnIndex < 0 || columnWidth <= 0 || maxColumn == 0)
            return;

        for (int index = 0, count = cells.mergedAreas.getCount(); index < count; index++) {
            CellArea cr = cells.mergedAreas.get(index);

            // Only areas lying wholly inside the row range are candidates.
            if (cr.StartRow >= firstRow && cr.EndRow <= lastRow) {
                if (cr.EndColumn < maxColumn) {
                    // An area is resized only when neither its start row nor its end row has an
                    // entry in the cell index.
                    if ((cellIndex.getEntries().get(cr.StartRow)) == null)
                        if ((cellIndex.getEntries().get(cr.EndRow)) == null) {
                            // The old area is removed by its current position and size before its
                            // end column changes.
                            cells.mergedAreas.removeArea(cr.StartRow, cr.StartColumn,
                                    cr.EndRow - cr.StartRow + 1,
                                    cr.EndColumn - cr.StartColumn + 1);
                            shrink = 0;
                            // For example, columns 2..3 (width 2) with columnWidth 5 gives shrink
                            // 3, and with maxColumn 6 the end column becomes 2+6-3=5; an area
                            // wider than columnWidth gets shrink 0.
                            shrink = cr.EndColumn - cr.StartColumn + 1 > columnWidth ? 0 :
                                    columnWidth - (cr.EndColumn - cr.StartColumn + 1);
                            cr.EndColumn = cr.StartColumn + maxColumn - shrink;
                            cells.mergedAreas.addArea(cr);
                            // the area now sits at the end: stay on this index and don't revisit it
                            index--;
                            count--;
                        }
                }
            }
        }
    }

    int getColumnWidth() {
        return columnWidth;
    }

    void setColumnWidth(int width) {
        this.columnWidth = width;
    }

    int getColumnIndex() {
        return columnIndex;
    }

    int getFirstRow() {
        return firstRow;
    }

    void setFirstRow(int idx) {
        this.firstRow = idx;
    }

    int getLastRow() {
        return lastRow;
    }

    void setLastRow(int idx) {
        this.lastRow = idx;
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int value) {
        this.offset = value;
    }
}
