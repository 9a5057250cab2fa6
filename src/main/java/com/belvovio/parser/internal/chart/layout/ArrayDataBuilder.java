/*
 * Builds a two-dimensional Object array row by row for an ArrayDataSink caller. allocateRows must
 * run first, and startRow must come before any setValue or fillRow call for that row, because
 * those calls write into the row last started. Cell values come either from a CellState or from
 * the ExprList factory, and both are resolved against the same CellPosition. The factory's default
 * value is computed once and cached. Rows that hold only defaults all point at one shared array,
 * so writing into one such row changes them all.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.support.common.ArrayFiller;

class ArrayDataBuilder implements ArrayDataSink
{
    private final ExprList factory;
    private final CellPosition context;

    private Object[][] rows;
    private Object[] currentRow;

    /**
     * Computed on first need by fillRow, assignSharedRow or fillRows, then reused by all three.
     */
    private Object sharedValue;
    /**
     * Sized by the colCount of the first call that builds it; later calls with a different
     * colCount still get this same array.
     */
    private Object[] sharedRow;

    public ArrayDataBuilder(final ExprList factory, final CellPosition context) {
        this.factory = factory;
        this.context = context;
    }

    @Override public void allocateRows(int rowCount) {
        rows = new Object[rowCount][];
    }

    @Override public void startRow(int rowIndex, int colCount) {
        currentRow = new Object[colCount];
        rows[rowIndex] = currentRow;
    }

    @Override public void setValueFromReader(int colIndex, CellState state) {
        currentRow[colIndex] = state.getValue(context);
    }

    @Override public void setValueFromFactory(int colIndex, int row, int column) {
        currentRow[colIndex] = factory.getItem(row, column, context);
    }

    @Override public void fillRow(int colIndex, int colCount) {
        if (sharedValue == null) {
            sharedValue = factory.getDefaultValue().getValue(context);
        }

        ArrayFiller.fill(currentRow, colIndex, colCount, sharedValue);
    }

    @Override public void assignSharedRow(int rowIndex, int colCount) {
        if (sharedRow == null) {
            if (sharedValue == null) {
                sharedValue = factory.getDefaultValue().getValue(context);
            }

            sharedRow = new Object[colCount];
            ArrayFiller.fill(sharedRow, 0, sharedRow.length, sharedValue);
        }

        rows[rowIndex] = sharedRow;
    }

    @Override public void fillRows(int fromRow, int toRow, int colCount) {
        if (sharedRow == null) {
            if (sharedValue == null) {
                sharedValue = factory.getDefaultValue().getValue(context);
            }

            sharedRow = new Object[colCount];
            ArrayFiller.fill(sharedRow, 0, sharedRow.length, sharedValue);
        }

        ArrayFiller.fill(rows, fromRow, toRow, sharedRow);
    }

    @Override public Object getRows() {
        return rows;
    }
}
