/*
 * A Node2 that places a Cell2 at a row and column index, so it can be the target of a NodeRef.
 */
package com.belvovio.parser.internal.document.model;

public final class CellRef extends Node2 {
    /**
     * Both indices are stored unchecked; negative values are accepted.
     */
    private int rowIndex;
    private int columnIndex;
    private Cell2 cell;

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final void setRowIndex(int value) {
        this.rowIndex = value;
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    public final void setColumnIndex(int value) {
        this.columnIndex = value;
    }

    public final Cell2 getCell() {
        return this.cell;
    }

    public final void setCell(Cell2 value) {
        this.cell = value;
    }
}
