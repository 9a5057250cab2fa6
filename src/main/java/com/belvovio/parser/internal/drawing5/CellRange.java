/*
 * Models a rectangular block of worksheet cells whose corners are stored sorted, so the first row
 * and column never exceed the last ones. The constructor also fetches the block's cells from the
 * sheet once. getCell(index), getCellCount and iterator read that stored list, while getCell(row,
 * column) and getBounds query the sheet directly. getRow and getColumn build new single-row or
 * single-column ranges over the same sheet.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class CellRange implements ICellRange {
    @Override
    public final Worksheet2 getSheet() {
        return sheet;
    }

    private final Worksheet2 sheet;

    @Override
    public final int getFirstRow() {
        return firstRow;
    }

    private final int firstRow;

    @Override
    public final int getFirstColumn() {
        return firstColumn;
    }

    private final int firstColumn;

    public final int getLastRow() {
        return lastRow;
    }

    private final int lastRow;

    public final int getLastColumn() {
        return lastColumn;
    }

    private final int lastColumn;

    @Override
    public final boolean isSingleRow() {
        return this.getFirstRow() == this.getLastRow();
    }

    @Override
    public final boolean isSingleColumn() {
        return this.getFirstColumn() == this.getLastColumn();
    }

    @Override
    public final int getRowCount() {
        // Bounds are inclusive, so rows 3 to 5 give 5 - 3 + 1 = 3, and the sorted corners keep the
        // result at least 1.
        return this.getLastRow() - this.getFirstRow() + 1;
    }

    @Override
    public final int getColumnCount() {
        return this.getLastColumn() - this.getFirstColumn() + 1;
    }

    @Override
    public final int getCellCount() {
        // Counts the list fetched in initCells rather than multiplying rows by columns.
        return cells.size();
    }

    private IGenericList<CellValue> cells;


    @Override
    public final CellValue getCell(int index) {
        return cells.get_Item(index);
    }

    @Override
    public final CellValue getCell(int row, int column) {
        // Row and column are 1-based offsets inside the range: with firstRow 4 and firstColumn 2,
        // getCell(1, 1) asks the sheet for (4, 2), and no check stops offsets past the range.
        return this.getSheet().getCell(this.getFirstRow() + row - 1, this.getFirstColumn() + column - 1);
    }

    public CellRange(Worksheet2 sheet, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.sheet = sheet;
        // Corners given in either order are sorted, e.g. first (5, 3) and last (2, 1) become rows
        // 2 to 5 and columns 1 to 3.
        this.firstRow = MathHelper.min(firstRow, lastRow);
        this.firstColumn = MathHelper.min(firstColumn, lastColumn);
        this.lastRow = MathHelper.max(firstRow, lastRow);
        this.lastColumn = MathHelper.max(firstColumn, lastColumn);
        initCells();
    }

    @Override
    public final ICellRange getRow(int index) {
        // Index 1 is the range's own first row, so index 2 of a range starting at row 7 maps to
        // sheet row 8, spanning the full column width.
        int rowIndex = this.getFirstRow() + index - 1;
        return new CellRange(this.getSheet(), rowIndex, this.getFirstColumn(), rowIndex, this.getLastColumn());
    }

    @Override
    public final ICellRange getColumn(int index) {
        int columnIndex = this.getFirstColumn() + index - 1;
        return new CellRange(this.getSheet(), this.getFirstRow(), columnIndex, this.getLastRow(), columnIndex);
    }

    @Override
    public final CellReference getBounds() {
        CellValue firstCell = this.getSheet().getCell(this.getFirstRow(), this.getFirstColumn());
        // A single-cell range returns that cell's plain reference instead of a two-corner range.
        if (this.getFirstRow() == this.getLastRow() && this.getFirstColumn() == this.getLastColumn()) {
            return firstCell.getReference();
        }
        CellValue lastCell = this.getSheet().getCell(this.getLastRow(), this.getLastColumn());
        // The sheet name attached to the range comes from the last cell's worksheet.
        return new CellReferenceRange(firstCell.getReference(), lastCell.getReference(), lastCell.getWorksheet()
                .getName());
    }

    @Override
    public final IGenericEnumerator<CellValue> iterator() {
        return cells.iterator();
    }

    private void initCells() {
        // Skips the fetch when a list is already stored; the sheet receives the sorted corners.
        if (cells != null) return;
        cells = getSheet().getCells(getFirstRow(), getFirstColumn(), getLastRow(), getLastColumn());
    }
}
