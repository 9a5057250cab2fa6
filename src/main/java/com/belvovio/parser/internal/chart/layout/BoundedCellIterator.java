/*
 * Extends a source ArrayRange to a larger grid in which cells the source holds are read from it
 * and cells in rows sourceRowCount up to rowCount read as ErrorValue.na. seek and moveNext keep
 * inSource, currentRow and currentColumn in step. While inSource is true, the position is copied
 * from the source. Once the source runs out, the cursor jumps to column 0 of row sourceRowCount
 * and then walks columns, then rows, up to columnCount and rowCount. getCurrent depends on
 * inSource to choose between the source value and padding, and the bounds report the padded
 * extent.
 */
package com.belvovio.parser.internal.chart.layout;

class BoundedCellIterator extends DelegatingCellIterator {
    public BoundedCellIterator(ArrayRange iterator, int sliceSize) {
        super(iterator, sliceSize);
    }

    @Override
    public ArrayRange copy() {
        ArrayRange sourceCopy = source.copy();
        // When the source's copy is null, null is passed on instead of being wrapped.
        if (sourceCopy == null) {
            return null;
        } else {
            return new BoundedCellIterator(sourceCopy, rowCount);
        }
    }

    @Override
    public ArrayRange copyFor(CellPosition offset) {
        return new BoundedCellIterator(source.copyFor(offset), rowCount);
    }

    // Rows covered by the source are sought there; rows past it are walked cell by cell.
    @Override
    public boolean seek(int row, int column) {
        // A seek that misses in the source falls to the first padded row, so it reports success
        // only when that row lies within rowCount.
        if (row < sourceRowCount) {
            if (source.seek(row, column)) {
                inSource = true;
                currentRow = source.getCurrentRow();
                currentColumn = source.getCurrentColumn();
            } else {
                inSource = false;
                currentRow = sourceRowCount;
                currentColumn = 0;
            }
        } else {
            // Past the source rows, the requested cell is taken as given, and the column is not
            // checked against columnCount.
            currentRow = row;
            currentColumn = column;
            inSource = false;
        }
        return currentRow < rowCount;
    }

    @Override
    public boolean moveNext() {
        if (inSource) {
            if (source.moveNext()) {
                currentRow = source.getCurrentRow();
                currentColumn = source.getCurrentColumn();
            } else {
                // The source is exhausted, so the cursor jumps to the first padded row: with
                // sourceRowCount 3 and rowCount 5 this gives row 3 and true, while equal counts
                // give false.
                inSource = false;
                currentRow = sourceRowCount;
                currentColumn = 0;
                return currentRow < rowCount;
            }
        } else {
            // Padding is walked row-major: with columnCount 4, column 3 of row 2 advances to
            // column 0 of row 3, and the walk stops once the row reaches rowCount.
            currentColumn++;
            if (currentColumn >= columnCount) {
                currentRow++;
                if (currentRow >= rowCount) {
                    return false;
                }
                currentColumn = 0;
            }
        }
        return true;
    }

    @Override
    public CellState getCurrent() {
        if (inSource) {
            return source.getCurrent();
        }
        return ErrorValue.na;
    }

    @Override
    public CellState getDefaultValue() {
        return source.getDefaultValue();
    }

    @Override
    public CellState getFilledValue() {
        return source.getFilledValue();
    }

    @Override
    public boolean isSparse() {
        return source.isSparse();
    }

    @Override
    public int getFirstRow() {
        int firstRow = source.getFirstRow();
        // A negative first row from the source is replaced by the first padded row.
        if (firstRow < 0) {
            return sourceRowCount;
        }
        return firstRow;
    }

    @Override
    public int getLastRow() {
        return rowCount - 1;
    }

    @Override
    public int getFirstColumn() {
        return 0;
    }

    @Override
    public int getLastColumn() {
        return columnCount - 1;
    }

    @Override
    public int getFirstIndex() {
        int firstIndex = source.getFirstIndex();
        if (firstIndex < 0) {
            // Flat indexes are row-major, so the first padded cell is sourceRowCount *
            // columnCount; 3 rows of 4 columns give 12.
            return sourceRowCount * columnCount;
        }
        return firstIndex;
    }

    @Override
    public int getLastIndex() {
        // With rowCount 5 and columnCount 4 the last index is 19.
        return rowCount * columnCount - 1;
    }
}
