/*
 * Keeps a table's ordered rows together with its column collection. It caches row indices and
 * heights behind two validity flags: edits clear indicesValid and heightsValid, and updateIndices
 * and updateHeights recompute the values lazily. Rows are inserted, cloned, split and removed
 * here, while merged cells (row spans, column spans and master cells) are kept consistent.
 * breaksMergedCellsAbove and breaksMergedCellsBelow either test whether a row boundary cuts a
 * merged block or split the block there. getMergedRange finds the run of rows tied together by
 * vertical merges, which removal and cloning with attached rows both use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.drawing5.internal.geometry.Size;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public final class RowCollection extends DomObject<Table> implements IRowCollection {
    private final List<IRow> rows = new List<IRow>();
    /**
     * Becomes false after an insertion or removal before the end, and updateIndices then renumbers
     * every row.
     */
    private boolean indicesValid = true;
    /**
     * Package-visible so that Row.setHeight can mark heights stale. Structural changes clear it as
     * well.
     */
    boolean heightsValid = true;
    /**
     * Sum of the row heights, which is valid only while heightsValid is true. Read it through
     * getTotalHeight.
     */
    double totalHeight = 0;
    final ColumnCollection columns;

    RowCollection(Table parent) {
        super(parent);

        columns = new ColumnCollection(this);


    }

    final Table getTable() {
        return this.parent;
    }

    final double getTotalHeight() {
        updateHeights();
        return totalHeight;
    }

    @Override
    public final int size() {
        return rows.size();
    }

    @Override
    public final IRow get_Item(int index) {
        // Accepts only 0..size()-1, so on an empty collection every index is rejected.
        if (index < 0 || index > size() - 1)
            throw new IndexOutOfRangeException(StringHelper.format("value of index = {0} is out of range 0..{1}",
                    new Object[]{Integer.valueOf(index), Integer.valueOf(size() - 1)}));

        return (Row) rows.get_Item(index);
    }

    final Row getRow(int index) {
        // Does no range check of its own, unlike get_Item.
        return (Row) rows.get_Item(index);
    }

    final Row addRow(double height) {
        return insertRow(-1, height);
    }

    final Row insertRow(int index, double height) {
        Row newRow = new Row(this, height);
        // Appending sets the new row's index directly and leaves indicesValid as it is. Inserting
        // before the end shifts the later rows, so indices are marked stale. In both cases the
        // total height changes.
        if (index < 0 || index >= size()) {
            newRow.rowIndex = rows.size();
            rows.addItem(newRow);
        } else {
            rows.insertItem(index, newRow);
            indicesValid = false;
        }
        heightsValid = false;
        // The new row gets one cell for each existing column.
        newRow.ensureCells(columns.size());
        return newRow;
    }

    @Override
    public final IRow[] addClone(IRow templ, boolean withAttachedRows) {
        return insertClone(size(), templ, withAttachedRows);
    }

    @Override
    public final IRow[] insertClone(int index, IRow templ, boolean withAttachedRows) {
        Row row = (Row) templ;
        Row[] cloneRows;
        if (getTable() != row.getTable()) {
            throw new PptxEditException("Clonning rows between different tables isn't supported.");
        }
        // An index equal to size() is allowed and appends the clones.
        if (index < 0 || index > size()) {
            throw new ArgumentOutOfRangeException("index", index, "Wrong index of row");
        }
        // Inserting inside a vertically merged block is refused. With onlyTest set to true the
        // call only reports and splits nothing.
        if (breaksMergedCellsAbove(index, true)) {
            throw new PptxEditException("Can't insert rows: target index breaks merged cells.");
        }
        // With attached rows, the whole merged run containing the template is cloned. Without
        // them, the template must have no cell spanning below it.
        if (withAttachedRows) {
            cloneRows = row.getRowCollection().getAttachedRows(row.getRowIndex());
        } else if (breaksMergedCellsBelow(row.getRowIndex(), true)) {
            throw new PptxEditException("Some of row's cells lay outside row.");
        } else {
            cloneRows = new Row[]{row};
        }
        IRow[] newRows = new IRow[cloneRows.length];
        // Clones are inserted from last to first at the same index, so each earlier row pushes the
        // later ones down and the final order matches the source. For example, source rows A and B
        // at index 2 are inserted as B then A, giving A at 2 and B at 3.
        for (int i = cloneRows.length; i > 0; i--) {
            row = cloneRows[i - 1];
            Row newRow = insertRow(index, row.getMinimalHeight());
            newRows[i - 1] = newRow;
            newRow.setMinimalHeight(row.getMinimalHeight());
            for (int j = columns.size(); j > 0; j--) {
                Cell cell = row.getCell(j - 1);
                Cell newCell = newRow.getCell(j - 1);
                newCell.colSpan = cell.colSpan;
                newCell.rowSpan = cell.rowSpan;
                // A new cell with a pending row index is resolved by pinning this row to index and
                // briefly marking indices valid.
                if (newCell.isRowIndexPending()) {
                    newRow.rowIndex = index;
                    indicesValid = true;
                    newCell.setRowIndexPending(false);
                }
                newCell.copyFrom(cell);
            }
        }
        // Indices are marked stale at the end because the inserted rows shift every row after
        // them.
        indicesValid = false;
        return newRows;
    }

    final void splitRow(int rowIndex, double splitHeight) {
        Row row = getRow(rowIndex);
        // The split point must lie strictly inside the row's minimal height. For example, a
        // minimal height of 50 split at 20 keeps 20 in this row and gives 30 to the new row below.
        if (splitHeight <= 0 || splitHeight >= row.getMinimalHeight()) {
            throw new ArgumentOutOfRangeException("Splitting height must be in greater than 0 and less than row's minimal height");
        }
        Row newRow = insertRow(rowIndex + 1, row.getMinimalHeight() - splitHeight);
        row.setMinimalHeight(splitHeight);
        int columnCount = columns.size();
        int columnIndex = 0;
        // Each cell's master grows one row down, and each cell of the new row beneath it becomes a
        // merged part of that master. The inner loop advances columnIndex by the master's column
        // span.
        while (columnIndex < columnCount) {
            Cell cell = row.getCell(columnIndex);
            if (cell.isMergedCell()) {
                cell = cell.getMasterCell();
            }
            cell.rowSpan++;
            int j = cell.getColSpan();
            while (j > 0) {
                j--;
                newRow.getCell(columnIndex).masterCell = cell;
                columnIndex++;
            }
        }
    }

    final void clear() {
        removeRows(0, size());
        // Once every row is removed the caches are trivially valid, and the total height is zero.
        indicesValid = true;
        heightsValid = true;
        totalHeight = 0;
    }

    @Override
    public final void removeAt(int firstRowIndex, boolean withAttachedRows) {
        int oldSize = size();
        if (withAttachedRows) {
            // Size is used as a pair here: its width carries the first row index and its height
            // the row count.
            Size range = getMergedRange(firstRowIndex).Clone();
            removeRows(range.getWidth(), range.getHeight());
        } else {
            int columnCount = columns.size();
            Row row = getRow(firstRowIndex);
            // Without attached rows, removal is refused if any cell in the row spans more than one
            // row.
            for (int i = 0; i < columnCount; i++) {
                if (row.get_Item(i).getRowSpan() > 1) {
                    throw new PptxEditException("Some of row's cells lay outside row.");
                }
            }
            removeRows(firstRowIndex, 1);
        }
        // Columns are compacted only when rows were actually removed and some rows remain.
        if (oldSize != size() && size() > 0) {
            columns.compactColumns();
        }
    }

    private void removeRows(int firstRowIndex, int rowCount) {
        if (rowCount == 0) {
            return;
        }
        // Removing only a tail keeps the earlier indices valid, while any removal before the end
        // shifts the later rows.
        if (firstRowIndex + rowCount < size()) {
            indicesValid = false;
        }
        heightsValid = false;
        int rowIndex = firstRowIndex;
        // Every cell of each removed row is detached before the rows leave the list.
        for (int i = columns.size(), j = 0; j < rowCount; j++) {
            getRow(rowIndex).removeCells(0, i);
            rowIndex++;
        }
        if (firstRowIndex == 0 && rowCount == size()) {
            rows.clear();
        } else {
            rows.removeRange(firstRowIndex, rowCount);
        }
    }

    final void compactRows() {
        removeEmptyRows(0, size());
    }

    final void removeEmptyRows(int rowIndex, int rowCount) {
        // Rows are scanned bottom-up, so removing a row does not shift the rows still to be
        // checked. A row counts as empty when every cell is a merged part of another cell. Its
        // height is added to the row above, each master spanning it loses one row, and the row is
        // removed. heightsValid is then restored to its value from before the loop.
        boolean wasHeightsValid = heightsValid;
        int y = rowIndex;
        int ri = rowIndex + rowCount;
        int columnCount = columns.size();
        while (ri > y) {
            int x;
            ri--;
            Row row = getRow(ri);
            boolean empty = true;
            for (x = 0; x < columnCount; x++) {
                if (!row.getCell(x).isMergedCell()) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                if (ri > 0) {
                    Row prevRow = getRow(ri - 1);
                    prevRow.setMinimalHeight(prevRow.getMinimalHeight() + row.getMinimalHeight());
                }
                x = 0;
                while (x < columnCount) {
                    Cell cell = row.getCell(x).getMasterCell();
                    cell.rowSpan--;
                    x += cell.getColSpan();
                }
                removeRows(ri, 1);
            }
        }
        heightsValid = wasHeightsValid;
    }

    private Size getMergedRange(int rowIndex) {
        int columnCount = columns.size();
        int minRowIndex = rowIndex;
        Row row = getRow(minRowIndex);
        int colIndex = 0;
        // Upward pass: whenever a master starts above the current minimum, the scan jumps to that
        // row and restarts from column 0. This follows chains of overlapping vertical merges up to
        // the topmost row.
        if (rowIndex > 0) {
            while (colIndex < columnCount) {
                Cell ce = row.getCell(colIndex).getMasterCell();
                if (ce.getFirstRowIndex() < minRowIndex) {
                    minRowIndex = ce.getFirstRowIndex();
                    row = getRow(minRowIndex);
                    colIndex = 0;
                    continue;
                }
                colIndex += ce.getColSpan();
            }
        }
        // Downward pass: maxRowIndex is exclusive and grows to the bottom of any master that ends
        // past it. For example, a cell covering rows 2..4, seen from row 3, gives a minimum of 2
        // and a maximum of 5, so the result is (2, 3).
        int maxRowIndex = rowIndex + 1;
        if (maxRowIndex < size()) {
            row = getRow(rowIndex);
            int x = 0;
            while (x < columnCount) {
                Cell ce = row.getCell(x).getMasterCell();
                if (ce.getFirstRowIndex() + ce.getRowSpan() > maxRowIndex) {
                    maxRowIndex = ce.getFirstRowIndex() + ce.getRowSpan();
                    row = getRow(maxRowIndex - 1);
                    x = 0;
                    continue;
                }
                x += ce.getColSpan();
            }
        }
        // Width holds the first row and height the number of rows.
        return new Size(minRowIndex, maxRowIndex - minRowIndex);
    }

    final Row[] getAttachedRows(int rowIndex) {
        Size range = getMergedRange(rowIndex).Clone();
        Row[] attachedRows = new Row[range.getHeight()];
        for (int i = 0; i < attachedRows.length; i++) {
            attachedRows[i] = getRow(range.getWidth() + i);
        }
        return attachedRows;
    }

    final void updateIndices() {
        if (indicesValid) {
            return;
        }
        for (int i = 0; i < size(); i++) {
            getRow(i).rowIndex = i;
        }
        indicesValid = true;
    }

    final void updateHeights() {
        if (heightsValid) return;

        // The text layout is updated first, so Row.getHeight returns laid-out heights.
        getTable().getTextLayout().update();
        double h = 0;
        for (int i = 0; i < size(); i++) {
            Row row = getRow(i);
            row.rowIndex = i;
            row.top = h;
            h += row.getHeight();
        }
        totalHeight = h;
        heightsValid = true;
        // This pass also assigns every index, so both caches become valid.
        indicesValid = true;
    }

    final boolean breaksMergedCellsAbove(int firstRowIndex, boolean onlyTest) {
        // Index 0 and size() are outer boundaries that no merge can cross.
        if (firstRowIndex < 1 || firstRowIndex == size()) {
            return false;
        }
        int columnCount = columns.size();
        Row row = getRow(firstRowIndex);
        int colIndex = 0;
        while (colIndex < columnCount) {
            Cell ce = row.getCell(colIndex);
            if (ce.isMergedCell()) {
                ce = ce.getMasterCell();
            }
            int firstCellRow = ce.getFirstRowIndex();
            // The master starts above the boundary, so its merge crosses it. In test mode this
            // returns true at once. Otherwise splitAt gets the number of rows above the boundary;
            // for example, a master starting at row 1 with the boundary at 3 gets splitAt(2).
            if (firstCellRow < firstRowIndex) {
                if (onlyTest) {
                    return true;
                }
                ce.splitAt(firstRowIndex - firstCellRow);
            }
            colIndex += ce.getColSpan();
        }
        return false;
    }

    final boolean breaksMergedCellsBelow(int lastRowIndex, boolean onlyTest) {
        // Index size() has no row, so there is nothing to break.
        if (lastRowIndex == size()) {
            return false;
        }
        int columnCount = columns.size();
        Row row = getRow(lastRowIndex);
        int colIndex = 0;
        while (colIndex < columnCount) {
            Cell ce = row.getCell(colIndex);
            if (ce.isMergedCell()) {
                ce = ce.getMasterCell();
                int firstCellRow = ce.getFirstRowIndex();
                if (firstCellRow < lastRowIndex) {
                    if (onlyTest) {
                        return true;
                    }
                    // The cell that splitAt returns is used for the checks that follow.
                    ce = ce.splitAt(lastRowIndex - firstCellRow);
                }
            }
            // A cell that still spans more than one row is reported, or split after its first row.
            if (ce.getRowSpan() > 1) {
                if (onlyTest) {
                    return true;
                }
                ce.splitAt(1);
            }
            colIndex += ce.getColSpan();
        }
        return false;
    }

    @Override
    public final IGenericEnumerator<IRow> iterator() {
        return rows.iterator();
    }

    @Override
    public final IGenericEnumerator<IRow> iteratorJava() {
        return rows.iteratorJava();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        rows.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        // The collection is not synchronized, and the collection itself serves as the lock object
        // for callers.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }
}
