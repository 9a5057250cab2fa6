/*
 * Holds a worksheet and a rectangular cell range given by first and last row and column, which can
 * be set directly or parsed from range text of the form first:last.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ExcelTable {

    private final ChartDataWorksheet worksheet;
    private int firstColumn;
    private int lastColumn;
    private int firstRow;
    private int lastRow;
    private final DocumentOptions options = new DocumentOptions();
    /**
     * Set only by the TableSource constructor; the other constructors leave it null.
     */
    TableSource source;

    final ChartDataWorksheet getWorksheet() {
        return this.worksheet;
    }

    final int getFirstColumn() {
        return this.firstColumn;
    }

    final void setFirstColumn(int value) {
        this.firstColumn = value;
    }

    final int getLastColumn() {
        return this.lastColumn;
    }

    final void setLastColumn(int value) {
        this.lastColumn = value;
    }

    final int getFirstRow() {
        return this.firstRow;
    }

    final void setFirstRow(int value) {
        this.firstRow = value;
    }

    final int getLastRow() {
        return this.lastRow;
    }

    final void setLastRow(int value) {
        this.lastRow = value;
    }

    final DocumentOptions getOptions() {
        return this.options;
    }

    /**
     * Joins the text stored in the range's first and last cells with a colon, so the result
     * depends on those cells' contents, not on the row and column numbers themselves.
     */
    final String toRangeText() {
        String firstCell = this.worksheet.getCellData().getCell(this.firstRow, this.firstColumn).getText();
        String lastCell = this.worksheet.getCellData().getCell(this.lastRow, this.lastColumn).getText();
        return StringHelper.concat(new String[]{firstCell, ":", lastCell});
    }

    ExcelTable(ChartDataWorksheet worksheet) {
        this.worksheet = worksheet;
    }

    /**
     * A null or empty range leaves all four bounds at zero. Otherwise the text is split at ':' and
     * must hold two addresses; parseAddress writes each column and row through one-element arrays
     * seeded with the current field values.
     */
    ExcelTable(ChartDataWorksheet worksheet, String range) {
        this.worksheet = worksheet;
        if (!StringHelper.isNullOrEmpty(range)) {
            String[] split = StringHelper.split(range, ':');
            int[] firstColumnRef = new int[]{this.firstColumn};
            int[] firstRowRef = new int[]{this.firstRow};
            ChartDataWorkbook.parseAddress(split[0], firstColumnRef, firstRowRef);
            this.firstColumn = firstColumnRef[0];
            this.firstRow = firstRowRef[0];
            int[] lastColumnRef = new int[]{this.lastColumn};
            int[] lastRowRef = new int[]{this.lastRow};
            ChartDataWorkbook.parseAddress(split[1], lastColumnRef, lastRowRef);
            this.lastColumn = lastColumnRef[0];
            this.lastRow = lastRowRef[0];
        }
    }

    /**
     * Parses the same way as the string constructor, using the source's range text; source must
     * not be null, and a source without a range leaves the bounds at zero.
     */
    ExcelTable(ChartDataWorksheet worksheet, TableSource source) {
        this.worksheet = worksheet;
        this.source = source;
        if (source.getRange() != null) {
            String[] split = StringHelper.split(this.source.getRange().getText(), ':');
            int[] firstColumnRef = new int[]{this.firstColumn};
            int[] firstRowRef = new int[]{this.firstRow};
            ChartDataWorkbook.parseAddress(split[0], firstColumnRef, firstRowRef);
            this.firstColumn = firstColumnRef[0];
            this.firstRow = firstRowRef[0];
            int[] lastColumnRef = new int[]{this.lastColumn};
            int[] lastRowRef = new int[]{this.lastRow};
            ChartDataWorkbook.parseAddress(split[1], lastColumnRef, lastRowRef);
            this.lastColumn = lastColumnRef[0];
            this.lastRow = lastRowRef[0];
        }
    }
}
