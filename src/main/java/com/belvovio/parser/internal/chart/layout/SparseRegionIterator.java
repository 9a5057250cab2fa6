/*
 * Reads a rectangular window of a sparse grid, where each cell listed in a sorted array of packed
 * positions (source row × sourceStride + source column) holds one shared value and every other
 * cell holds emptyValue. computeBoundsInto finds the slice of entries lying in the window's rows
 * and the box and flat-index extent of those inside its columns. applyBounds stores these, and
 * lookups and seeks test them before a binary search over that slice. The cursor walks packed
 * entries directly, so row, column and index are decoded from the packed value. Sub-regions,
 * copies and relocate keep the same entries array and change only offsets, after which bounds are
 * recomputed.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Arrays;
import com.belvovio.parser.internal.office.cells.model.common.util.ArrayFiller;

class SparseRegionIterator extends SparseIteratorBase {
    protected final int sourceRows;
    protected final int sourceStride;
    protected final int regionRows;
    protected final int regionColumns;
    /**
     * Position of the window's top-left cell in the source grid; relocate can change both.
     */
    protected int rowOffset;
    protected int columnOffset;
    /**
     * -1 means that axis ignores relocate; otherwise it holds the position the offsets were last
     * aligned to.
     */
    protected int anchorRow;
    protected int anchorColumn;
    // Offset subtracted from a packed entry to get its flat index when the region spans full source rows; -1 otherwise.
    protected int flatSpan;
    /**
     * Window-relative extent of in-window entries; every one stays -1 when the window holds none,
     * so all getValue calls then return emptyValue.
     */
    protected int firstIndex = -1;
    protected int lastIndex = -1;
    protected int firstRow = -1;
    protected int lastRow = -1;
    protected int firstColumn = -1;
    protected int lastColumn = -1;

    SparseRegionIterator(CellState emptyValue, CellState value, int valueCount,
                         int[] packedEntries, int sourceRows, int sourceStride,
                         int rowOffset, int columnOffset, int regionRows, int regionColumns,
                         int anchorRow, int anchorColumn, boolean horizontalLayout) {
        // Bounds are computed from the entries here, while the protected constructor takes an
        // already filled 8-slot array in the computeBoundsInto layout.
        this(emptyValue, value, valueCount, packedEntries, sourceRows, sourceStride,
                rowOffset, columnOffset, regionRows, regionColumns,
                anchorRow, anchorColumn, horizontalLayout,
                computeBounds(packedEntries, sourceStride, rowOffset, columnOffset,
                        regionRows, regionColumns));
    }

    protected SparseRegionIterator(CellState emptyValue, CellState value, int valueCount,
                                    int[] packedEntries, int sourceRows, int sourceStride,
                                    int rowOffset, int columnOffset, int regionRows, int regionColumns,
                                    int anchorRow, int anchorColumn, boolean horizontalLayout,
                                    int[] bounds) {
        super(emptyValue, value, valueCount, packedEntries, horizontalLayout);
        this.sourceRows = sourceRows;
        this.sourceStride = sourceStride;
        this.rowOffset = rowOffset;
        this.columnOffset = columnOffset;
        this.regionRows = regionRows;
        this.regionColumns = regionColumns;
        this.anchorRow = anchorRow;
        this.anchorColumn = anchorColumn;
        applyBounds(bounds);
    }

    protected void recomputeBounds() {
        // Must follow any change to rowOffset or columnOffset, since the entry slice and all
        // extents depend on them.
        applyBounds(computeBounds(entries, sourceStride, rowOffset, columnOffset, regionRows, regionColumns));
    }

    protected void applyBounds(int[] bounds) {
        // For example, stride 4 and rowOffset 2 give 8.
        flatSpan = regionColumns == sourceStride ? rowOffset * sourceStride : -1;
        rangeStart = bounds[0];
        rangeEnd = bounds[1];
        firstRow = bounds[2];
        firstColumn = bounds[3];
        lastRow = bounds[4];
        lastColumn = bounds[5];
        firstIndex = bounds[6];
        lastIndex = bounds[7];
    }

    protected SparseRegionIterator createSubRegion(int rowOffset, int columnOffset,
                                                   int rowCount, int columnCount) {
        // The given offsets are relative to this window and are added to its own, so nested
        // sub-regions still address the same source grid; the anchors carry over unchanged.
        return new SparseRegionIterator(emptyValue, value, valueCount, entries, sourceRows, sourceStride,
                this.rowOffset + rowOffset, this.columnOffset + columnOffset,
                rowCount, columnCount, anchorRow, anchorColumn, horizontalLayout);
    }

    @Override
    public ArrayRange copy() {
        // Bounds are recomputed, and the entries array is passed along rather than copied, so
        // copies share it.
        return new SparseRegionIterator(emptyValue, value, valueCount, entries, sourceRows, sourceStride,
                rowOffset, columnOffset, regionRows, regionColumns, anchorRow, anchorColumn, horizontalLayout);
    }

    @Override
    public ArrayRange copyFor(CellPosition offset) {
        return new SparseRegionIterator(emptyValue, value, valueCount, entries, sourceRows, sourceStride,
                rowOffset, columnOffset, regionRows, regionColumns, anchorRow, anchorColumn, horizontalLayout);
    }

    @Override
    public int getRowCount() {
        return regionRows;
    }

    @Override
    public int getColumnCount() {
        return regionColumns;
    }

    @Override
    public CellState getValue(int row, int column) {
        // The box test comes first: if entries cover rows 0 to 1 and columns 1 to 3, any row-2
        // cell is empty at once.
        if (row > lastRow || row < firstRow || column > lastColumn || column < firstColumn) {
            return emptyValue;
        }
        // A one-cell box comes from a single in-window cell, so a cell that passed the box test is
        // that cell and needs no search.
        if (firstRow == lastRow && firstColumn == lastColumn) {
            return value;
        }
        // This catches cells inside the box but before the first or after the last entry in
        // row-major order.
        int flatIndex = row * regionColumns + column;
        if (flatIndex > lastIndex || flatIndex < firstIndex) {
            return emptyValue;
        }
        // The key is the cell translated back to its packed source position, and rangeStart +
        // (rangeEnd - rangeStart) equals rangeEnd, so only the window's slice is searched.
        return Arrays.binarySearch(entries, rangeStart, rangeStart + (rangeEnd - rangeStart),
                (row + rowOffset) * sourceStride + column + columnOffset) > -1 ? value : emptyValue;
    }

    @Override
    public CellState getValue(int index) {
        if (index > lastIndex || index < firstIndex) {
            return emptyValue;
        }
        if (firstIndex == lastIndex) {
            return value;
        }
        // Index i maps to row i / regionColumns and column i % regionColumns: with 4 columns,
        // offsets 1 and 1 and stride 10, index 6 becomes packed 23.
        return Arrays.binarySearch(entries, rangeStart, rangeStart + (rangeEnd - rangeStart),
                (index / regionColumns + rowOffset) * sourceStride + index % regionColumns + columnOffset) > -1 ? value : emptyValue;
    }

    @Override
    public boolean seek(int row, int column) {
        // Reports whether a listed cell exists at or after the given one in row-major order,
        // leaving the cursor on it.
        if (row > lastRow) {
            return false;
        }
        if (row < firstRow) {
            // The slice begins at the first in-window entry, so rangeStart is already a valid
            // stop.
            cursor = rangeStart;
            return true;
        }
        int flatIndex = row * regionColumns + column;
        if (flatIndex > lastIndex) {
            return false;
        }
        if (flatIndex <= firstIndex) {
            cursor = rangeStart;
            return true;
        }
        cursor = Arrays.binarySearch(entries, rangeStart, rangeStart + (rangeEnd - rangeStart),
                (row + rowOffset) * sourceStride + column + columnOffset);
        if (cursor > -1) {
            return true;
        }
        // A miss returns -(insertion point) - 1; the insertion point is the next larger entry,
        // which may lie in a column outside the window.
        cursor = -cursor - 1;
        if (cursor >= rangeEnd) {
            return false;
        }
        if (flatSpan > -1) {
            return true;
        }
        return seekNextValidEntry();
    }

    @Override
    public boolean seek(int flatIndex) {
        if (flatIndex > lastIndex) {
            return false;
        }
        if (flatIndex <= firstIndex) {
            cursor = rangeStart;
            return true;
        }
        // Same translation as getValue(int); the remaining steps mirror seek(row, column).
        cursor = Arrays.binarySearch(entries, rangeStart, rangeStart + (rangeEnd - rangeStart),
                (flatIndex / regionColumns + rowOffset) * sourceStride + flatIndex % regionColumns + columnOffset);
        if (cursor > -1) {
            return true;
        }
        cursor = -cursor - 1;
        if (cursor >= rangeEnd) {
            return false;
        }
        if (flatSpan > -1) {
            return true;
        }
        return seekNextValidEntry();
    }

    // Skips entries whose column lies outside the region.
    private boolean seekNextValidEntry() {
        // Rows need no check because the slice holds only entries from the window's rows; only the
        // column remainder can fall outside.
        int remainder = entries[cursor] % sourceStride - columnOffset;
        if (remainder > -1 && remainder < regionColumns) {
            return true;
        }
        cursor++;
        while (cursor < rangeEnd) {
            remainder = entries[cursor] % sourceStride - columnOffset;
            if (remainder > -1 && remainder < regionColumns) {
                return true;
            }
            cursor++;
        }
        return false;
    }

    @Override
    public void reset() {
        // Starts one before the slice so that the first moveNext lands on rangeStart.
        cursor = rangeStart - 1;
    }

    @Override
    public boolean moveNext() {
        cursor++;
        if (cursor >= rangeEnd) {
            return false;
        }
        if (flatSpan > -1) {
            return true;
        }
        return seekNextValidEntry();
    }

    @Override
    public int getCurrentIndex() {
        if (flatSpan > -1) {
            // With stride 4 and rowOffset 2, entry 13 gives 13 - 8 = 5, which is row 1, column 1.
            return entries[cursor] - flatSpan;
        }
        int entry = entries[cursor];
        // With stride 10, offsets 1 and 1 and 4 columns, entry 23 is row 1, column 2, giving index
        // 6.
        return (entry / sourceStride - rowOffset) * regionColumns
                + entry % sourceStride - columnOffset;
    }

    @Override
    public int getCurrentRow() {
        return entries[cursor] / sourceStride - rowOffset;
    }

    @Override
    public int getCurrentColumn() {
        return entries[cursor] % sourceStride - columnOffset;
    }

    @Override
    public ArrayRange getRow(int row) {
        if (regionRows == 1) {
            // A single-row window is returned as is, whatever row is asked for.
            return this;
        }
        if (regionColumns == 1) {
            // With one column, the row's only cell has flat index equal to row, so it is wrapped
            // as a one-value ContiguousCellIterator.
            return new ContiguousCellIterator(getValue(row), valueCount);
        }
        return createSubRegion(row, 0, 1, regionColumns);
    }

    @Override
    public ArrayRange getRow(int row, int columnOffset, int columnCount, int length) {
        if (regionColumns == 1) {
            return new ContiguousCellIterator(getValue(row), valueCount);
        }
        if (regionRows == 1 && columnOffset == 0 && columnCount == regionColumns) {
            return this;
        }
        return createSubRegion(row, columnOffset, 1, columnCount);
    }

    @Override
    public ArrayRange getColumn(int columnIndex) {
        if (regionColumns == 1) {
            return this;
        }
        if (regionRows == 1) {
            // With one row, the column's only cell has flat index equal to columnIndex.
            return new ContiguousCellIterator(getValue(columnIndex), valueCount);
        }
        return createSubRegion(0, columnIndex, regionRows, 1);
    }

    @Override
    public ArrayRange getColumn(int columnOffset, int rowOffset, int rowCount, int length) {
        if (regionRows == 1) {
            return new ContiguousCellIterator(getValue(columnOffset), valueCount);
        }
        if (regionColumns == 1 && rowOffset == 0 && rowCount == regionRows) {
            return this;
        }
        return createSubRegion(rowOffset, columnOffset, rowCount, 1);
    }

    @Override
    public boolean hasRowAnchor() {
        return anchorRow > -1;
    }

    @Override
    public boolean hasColumnAnchor() {
        return anchorColumn > -1;
    }

    @Override
    public void relocate(CellPosition offset) {
        // A differing offset shifts the window by the difference: anchorRow 5 and offset.row 7 add
        // 2 to rowOffset. Both axes move before a single bounds recomputation.
        if (anchorRow > -1 && offset.row != anchorRow) {
            rowOffset += offset.row - anchorRow;
            anchorRow = offset.row;
            if (anchorColumn > -1 && offset.column != anchorColumn) {
                columnOffset += offset.column - anchorColumn;
                anchorColumn = offset.column;
            }
            recomputeBounds();
        } else if (anchorColumn > -1 && offset.column != anchorColumn) {
            columnOffset += offset.column - anchorColumn;
            anchorColumn = offset.column;
            recomputeBounds();
        }
    }

    @Override
    public boolean isSparse() {
        return true;
    }

    @Override
    public int getFirstIndex() {
        return firstIndex;
    }

    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public int getFirstRow() {
        return firstRow;
    }

    @Override
    public int getLastRow() {
        return lastRow;
    }

    @Override
    public int getFirstColumn() {
        return firstColumn;
    }

    @Override
    public int getLastColumn() {
        return lastColumn;
    }

    static int[] computeBounds(int[] entries, int stride, int rowOffset, int colOffset, int rowLimit, int colLimit) {
        int[] output = new int[8];
        computeBoundsInto(entries, stride, rowOffset, colOffset, rowLimit, colLimit, output);
        return output;
    }

    // Fills output with: entry range start, entry range end, first row, first column,
    // last row, last column, first flat index, last flat index.
    static void computeBoundsInto(int[] entries, int stride, int rowOffset, int colOffset,
                                          int rowLimit, int colLimit, int[] output) {
        // Searches for the window's top-left packed position. A hit means window cell (0,0) is
        // listed and seeds every extent with 0, while a miss starts the scan at the insertion
        // point.
        int position = Arrays.binarySearch(entries, rowOffset * stride + colOffset);
        int startIndex;
        int startFlatIndex;
        int endFlatIndex;
        int minRow;
        int maxRow;
        int maxCol;
        int minCol;
        int endIndex;
        if (position < 0) {
            position = -position - 1;
            startIndex = position;
            startFlatIndex = -1;
            endFlatIndex = -1;
            minRow = -1;
            maxRow = -1;
            maxCol = -1;
            // No entry lies at or after the window start, so the slice is empty at the array end
            // and every extent is -1.
            if (position == entries.length) {
                output[0] = position;
                output[1] = position;
                ArrayFiller.fill(output, 2, 8, -1);
                return;
            }
            // minCol starts at colLimit so that the first in-window column replaces it.
            minCol = colLimit;
            endIndex = -1;
        } else {
            startIndex = position;
            endIndex = position;
            startFlatIndex = 0;
            endFlatIndex = 0;
            minRow = 0;
            minCol = 0;
            maxRow = 0;
            maxCol = 0;
            position++;
        }
        // Tracks the column of the last in-window entry; the last flat index uses it because it
        // can differ from maxCol.
        int resolvedCol = maxCol;
        for (; position < entries.length; position++) {
            int packed = entries[position];
            int row = packed / stride - rowOffset;
            // Entries are sorted, so the first one past the window's last row ends the scan; none
            // lie above rowOffset since the scan starts at the window start.
            if (row >= rowLimit) {
                break;
            }
            int col = packed % stride - colOffset;
            // Entries in window rows but outside its columns are skipped without ending the scan.
            if (col >= 0 && col < colLimit) {
                if (minRow < 0) {
                    minRow = row;
                    startIndex = position;
                    startFlatIndex = row * colLimit + col;
                }
                maxRow = row;
                endIndex = position;
                if (col < minCol) {
                    minCol = col;
                }
                if (col > maxCol) {
                    maxCol = col;
                }
                resolvedCol = col;
            }
        }
        // With no in-window entry the slice is empty, and minCol is reset from colLimit to -1.
        if (endIndex < 0) {
            endIndex = startIndex;
            minCol = -1;
        } else {
            // Makes the end exclusive. For stride 10, entries 3, 12, 15, 31 and a 2 by 4 window at
            // row 1, column 1: the search for 11 misses at 1, 12 is window cell (0,1), 15 falls in
            // column 4 and is skipped, and 31 is row 2 and stops the scan. This gives slice 1 to 2
            // and flat indexes 1 to 1.
            endIndex++;
            endFlatIndex = maxRow * colLimit + resolvedCol;
        }
        output[0] = startIndex;
        output[1] = endIndex;
        output[2] = minRow;
        output[3] = minCol;
        output[4] = maxRow;
        output[5] = maxCol;
        output[6] = startFlatIndex;
        output[7] = endFlatIndex;
    }
}
