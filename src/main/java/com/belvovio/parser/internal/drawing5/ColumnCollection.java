/*
 * Maintains the ordered list of columns for a table whose rows are held by the parent row
 * collection, and keeps every row's cells in step when columns are inserted, cloned, split or
 * removed. Mutations do not renumber columns or recompute offsets right away. They clear the
 * indexesValid and widthsValid flags, and updateIndexes or updateWidths rebuilds the cached values
 * on the next call that needs them. Merged cells are handled through their master cells: the span
 * checks walk a column row by row, jumping by each master's rowSpan, and compare the master's
 * first column and colSpan with the column boundary.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.Array;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;

import java.util.Iterator;

/**
 * Represents collection of {@link IColumn} objects.
 */
public final class ColumnCollection extends DomObject<RowCollection> implements IColumnCollection {

    ColumnCollection(RowCollection parent) {
        super(parent);
    }

    final Table getTable() {
        return getRows().getTable();
    }

    final RowCollection getRows() {
        return parent;
    }

    /**
     * List order is column order, and once indexes are valid the column at position i has index i.
     */
    private final List<IColumn> columns = new List<IColumn>();
    /**
     * Cleared whenever a middle insert or removal shifts later columns, and set again by
     * updateIndexes or updateWidths.
     */
    private boolean indexesValid = true;
    private boolean widthsValid = true;
    /**
     * Cached sum of all column widths, meaningful only while widthsValid is true.
     */
    private double totalWidth = 0;

    /**
     * Recomputes offsets and the total first if any width-affecting change happened since the last
     * pass.
     */
    final double getTotalWidth() {
        updateWidths();
        return totalWidth;
    }

    @Override
    public final int size() {
        return columns.size();
    }

    @Override
    public final IColumn get_Item(int index) {
        // With an empty collection the upper bound is -1, so every index throws.
        if (index < 0 || index > (size() - 1)) {
            throw new IndexOutOfRangeException(StringHelper.format("value of index = {0} is out of range 0..{1}", new Object[]{Integer.valueOf(index), Integer.valueOf(size() - 1)}));
        }
        return columns.get_Item(index);
    }

    /**
     * Internal accessor that skips the range message and casts straight to the concrete Column.
     */
    final Column getColumn(int index) {
        return (Column) columns.get_Item(index);
    }

    final void addColumn(double width) {
        insertColumn(-1, width);
    }

    /**
     * An index in [0, size) inserts before an existing column, while a negative index or one at or
     * past size appends, so addColumn's -1 always appends.
     */
    final Column insertColumn(int index, double width) {
        Column column = new Column(this, width);

        int numRows = getRows().size();
        int columnInRows = -1;

        // A middle insert shifts every later column right by one, so their stored indexes go stale
        // until updateIndexes runs.
        if (index >= 0 && index < size()) {
            columns.insertItem(index, column);

            column.index = index;
            indexesValid = false;

            columnInRows = index;
        } else {
            // Appending gives the new column the old size as its index, which leaves the other
            // indexes correct.
            column.index = columns.size();
            columns.addItem(column);
        }

        //Widths are invalid anyway
        widthsValid = false;

        // Each row gets one new cell at the same position (-1 in the append case), which keeps one
        // cell per column in every row.
        for (int i = 0; i < numRows; i++) {
            getRows().getRow(i).insertCells(columnInRows, 1);
        }

        return column;
    }

    @Override
    public final IColumn[] addClone(final IColumn columnToClone, boolean cloneJointCellsColumns) {
        // Passing size() as the index makes the clone go to the end.
        return insertClone(size(), columnToClone, cloneJointCellsColumns);
    }

    @Override
    public final IColumn[] insertClone(int index, final IColumn columnToClone, boolean cloneJointCellsColumns) {
        Column column = (Column) columnToClone;
        Table table = column.getTable();
        // Source and target must belong to the same table, because cells are copied row by row by
        // position.
        if (getTable() != table) {
            throw new PptxEditException("Clonning columns between different tables isn't supported.");
        }

        // Unlike insertColumn, here index == size() is valid and means append, while anything
        // outside [0, size] throws.
        if (index < 0 || index > size()) {
            throw new ArgumentOutOfRangeException("index", Integer.valueOf(index), "Wrong index of column");
        }
        // Inserting between two columns that share a merged master cell would split it, so the
        // call refuses instead of altering spans.
        if (breaksMergedCells(index, true)) {
            throw new PptxEditException("Can't insert columns: target index breaks merged cells.");
        }

        Column[] sourceColumns = new Column[0];
        // With joint cloning, every column covered by a master cell that touches the source is
        // cloned as a group; otherwise the source must not span into its neighbours.
        if (cloneJointCellsColumns) {
            sourceColumns = column.getColumnCollection().getColumnsAt(column.getIndex());
        } else {
            if (hasSpanOutside(column.getIndex(), true)) {
                throw new PptxEditException("Some of row's cells lay outside column.");
            }
            sourceColumns = new Column[]{column};
        }

        IColumn[] newColumns = new IColumn[sourceColumns.length];
        // Columns are inserted from last to first at the same index, so each insert pushes the
        // previously inserted ones right; for sources A, B at index 2, B' goes in first and A'
        // then lands before it, giving A', B'.
        for (int i = sourceColumns.length; i > 0;) {

            i--;
            Column nextColumn = sourceColumns[i];
            Column newColumn = insertColumn(index, nextColumn.getWidth());
            // Renumbers all columns, including a source column shifted right by the insert, before
            // cells are read from it.
            updateIndexes();
            newColumns[i] = newColumn;

            for (int rowIndex = getRows().size(); rowIndex > 0;) {
                rowIndex--;
                Cell sourceCell = nextColumn.getCell(rowIndex);
                Cell targetCell = newColumn.getCell(rowIndex);

                // Content is copied first, then both spans are copied so the clone keeps the
                // source's merge layout.
                targetCell.copyFrom(sourceCell);

                targetCell.colSpan = sourceCell.colSpan;
                targetCell.rowSpan = sourceCell.rowSpan;

                if (targetCell.isDirty()) {
                    newColumn.index = index;
                    indexesValid = true;
                    targetCell.setDirty(false);
                }
            }

        }
        // Forces a renumbering on the next updateIndexes, since the loop may have left the flag
        // set.
        indexesValid = false;
        return newColumns;

    }

    final void splitColumn(int index, double newColumnWidth) {
        Column column = getColumn(index);

        // The new width must lie strictly between 0 and the current width; for a width of 100 and
        // a split of 30, the original keeps 30 and a new column of 70 goes right after it.
        if (newColumnWidth <= 0 || newColumnWidth >= column.getWidth()) {
            throw new ArgumentOutOfRangeException("Splitting width must be in greater than 0 and less than cell's width");
        }

        Column newColumn = insertColumn(index + 1, column.getWidth() - newColumnWidth);
        column.setWidth(newColumnWidth);

        // The loop counter advances only inside the inner loop, one step per row covered by the
        // current master cell.
        for (int icell = 0, rowCount = getRows().size(); icell < rowCount;) {
            Cell cell = column.getCell(icell);
            if (cell.isMergedCell()) {
                cell = cell.getMasterCell();
            }

            // Widens the master so it also covers the new column.
            cell.colSpan++;

            // Every row of the master's rowSpan gets its cell in the new column merged into that
            // master.
            for (int j = cell.getRowSpan(); j > 0; j--) {
                newColumn.getCell(icell).mergeMaster = cell;

                icell++;
            }
        }
    }

    final void reset() {
        // Removing all columns also removes every cell from each row.
        removeRange(0, size());

        //new column'll be with these params
        this.indexesValid = true;
        this.widthsValid = true;
        this.totalWidth = 0;
    }

    @Override
    public final void removeAt(int firstColumnIndex, boolean removeCellsInSpan) {
        final int oldSize = size();

        if (removeCellsInSpan) {
            // Removes the whole block of columns joined to this one by merged cells; the Size2
            // holds the first column index as width and the column count as height.
            Size2 columns = getSpanAt(firstColumnIndex).copy();
            removeRange(columns.getWidth(), columns.getHeight());
        } else {
            final int rowCount = getRows().size();

            final Column col = getColumn(firstColumnIndex);

            // Refuses to remove a single column if any of its cells spans more than one column.
            for (int i = 0; i < rowCount; i++) {
                int cell = col.get_Item(i).getColSpan();
                if (cell > 1) {
                    throw new PptxEditException("Some of column's cells lay outside column.");
                }
            }
            removeRange(firstColumnIndex, 1);
        }

        // Rows are compacted only when at least one column was removed and some columns remain.
        if (oldSize != size() && size() > 0) {
            getRows().compactRows();
        }
    }

    private void removeRange(int firstColumnIndex, int columnsCount) {
        // A count of zero does nothing, which makes reset safe on an empty collection.
        if (columnsCount == 0) {
            return;
        }

        //Indexes are invalid only when not deleting last range
        if ((firstColumnIndex + columnsCount) < size()) {
            indexesValid = false;
        }

        // Widths always change when columns go away, so offsets and the total must be recomputed.
        widthsValid = false;

        // Cells are removed from every row, bottom row first, before the column list itself
        // shrinks.
        for (int irow = getRows().size(); irow > 0;) {
            irow--;
            getRows().getRow(irow).removeCells(firstColumnIndex, columnsCount);
        }

        // Removing the full range clears the list instead of removing a range.
        if (firstColumnIndex == 0 && columnsCount == size()) {
            columns.clear();
        } else {

            columns.removeRange(firstColumnIndex, columnsCount);
        }

    }

    /**
     * Removes all columns which have all cells merged in each row.
     */
    final void removeMergedColumns() {
        normalizeSpans(0, size());
    }

    final void normalizeSpans(int firstColumnIndex, int columnCount) {
        // removeRange clears widthsValid for each folded column; the saved value is restored at
        // the end.
        boolean wereWidthsValid = this.widthsValid;
        int icol = firstColumnIndex + columnCount;
        final int rowCount = getRows().size();
        // Scans right to left, so removing a column never shifts a column that has not been
        // checked yet.
        while (icol > firstColumnIndex) {
            icol--;
            Column column = getColumn(icol);
            // A column is folded only if every one of its rows is a merged cell; a single ordinary
            // cell keeps it.
            boolean allColumnMerged = true;
            for (int irow = 0; irow < rowCount; irow++) {
                if (!column.getCell(irow).isMergedCell()) {
                    allColumnMerged = false;
                    break;
                }
            }

            if (allColumnMerged) {
                // The folded column's width moves to its left neighbour, so the total is unchanged
                // unless the column is first.
                if (icol > 0) {
                    final Column prevCol = getColumn(icol - 1);
                    prevCol.setWidth(prevCol.getWidth() + column.getWidth());
                }

                int irow = 0;

                // Each master that covers the folded column loses one column of span; rows advance
                // by the master's rowSpan, so a master spanning several rows is decremented once.
                while (irow < rowCount) {
                    Cell cell = column.getCell(irow);
                    cell = cell.getMasterCell();
                    cell.colSpan--;
                    irow += cell.getRowSpan();
                }

                removeRange(icol, 1);
            }
        }

        //set previous state of widthsValid
        this.widthsValid = wereWidthsValid;
    }

    /**
     * Returns horizontal span of cell(masters) at the specified column.
     */
    private Size2 getSpanAt(int columnIndex) {
        // Widens the range left, then right, until no master cell in the boundary column crosses
        // it, and returns the range as first index and count.
        final int rowCount = getRows().size();

        int leftColumnIndex = columnIndex;
        Column leftColumn = getColumn(leftColumnIndex);
        // The leftward scan restarts its row walk on the new left column each time a master
        // starting further left is found.
        if (columnIndex > 0) {
            int irow = 0;
            while (irow < rowCount) {
                Cell cell = leftColumn.getCell(irow);
                cell = cell.getMasterCell();
                if (cell.getFirstColumnIndex() < leftColumnIndex) {
                    leftColumnIndex = cell.getFirstColumnIndex();
                    leftColumn = getColumn(leftColumnIndex);
                    irow = 0;
                }
                irow += cell.getRowSpan();

            }
        }

        // Column 0 skips the leftward scan and the last column skips the rightward one.
        int rightColumnIndex = columnIndex + 1;
        if (rightColumnIndex < size()) {
            Column rightColumn = getColumn(columnIndex);
            int irow = 0;
            while (irow < rowCount) {
                Cell cell = rightColumn.getCell(irow);
                cell = cell.getMasterCell();
                if (cell.getFirstColumnIndex() + cell.getColSpan() > rightColumnIndex) {
                    rightColumnIndex = cell.getFirstColumnIndex() + cell.getColSpan();
                    rightColumn = getColumn(rightColumnIndex - 1);
                    irow = 0;
                }
                irow += cell.getRowSpan();

            }
        }

        // For column 2 with a master at column 1 of colSpan 3, the result is Size2(1, 3), covering
        // columns 1 to 3.
        return new Size2(leftColumnIndex, rightColumnIndex - leftColumnIndex);
    }

    /**
     * Returns columns which(some of them) contain the column baring the
     * specified index.
     */
    private Column[] getColumnsAt(int columnIndex) {
        Size2 span = getSpanAt(columnIndex).copy();
        // One entry per column in the span, in left-to-right order.
        Column[] spannedColumns = new Column[span.getHeight()];
        for (int i = 0; i < spannedColumns.length; i++) {
            spannedColumns[i] = getColumn(span.getWidth() + i);
        }
        return spannedColumns;
    }

    final void updateIndexes() {
        // Does nothing when no insert or removal has shifted columns since the last renumbering.
        if (indexesValid) {
            return;
        }

        for (int icol = 0; icol < size(); icol++) {
            getColumn(icol).index = icol;
        }

        indexesValid = true;
    }

    final void updateWidths() {
        if (widthsValid) {
            return;
        }

        // Offsets are running sums: widths 10, 20 and 30 give offsets 0, 10 and 30 and a total of
        // 60.
        totalWidth = 0;
        for (int icol = 0; icol < size(); icol++) {
            Column col = getColumn(icol);
            // Renumbering happens in the same pass, so indexesValid can also be set afterwards.
            col.index = icol;
            col.offset = totalWidth;

            totalWidth += col.getWidth();
        }

        widthsValid = true;
        //indexes are updated as well
        indexesValid = true;
    }

    final void markWidthsDirty() {
        widthsValid = false;
    }

    final void clearMarks() {
        // Clears each column's sizeDirty mark.
        Iterator iterator = columns.iterator();
        try {
            while (iterator.hasNext()) {
                Column column = (Column) iterator.next();
                column.sizeDirty = false;
            }
        } finally {
            // Disposes the iterator in finally if it implements IDisposable, even when the loop
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * @param columnIndex index of column considered as being broken
     * @param onlyTestData if true then no changes are made, only returns
     * whether they're necessary
     * @return <c>true</c> if target index breaks merged cell (only if it
     * just want to test data, otherwise <c>false</c> is returned
     * after altering cells properties).
     */
    final boolean breaksMergedCells(int columnIndex, boolean onlyTestData) {
        // Index 0 and index size() lie on the table edges, so no merged cell can cross them.
        if (columnIndex < 1 || columnIndex == size()) {
            return false; //0 and totalColumns are never breaking any merged cells
        }

        int rowCount = getRows().size();
        Column column = getColumn(columnIndex);
        int irow = 0;
        // Walks master cells down the column, jumping by rowSpan so each master is checked once
        // per row block.
        while (irow < rowCount) {
            Cell cell = column.getCell(irow);
            cell = cell.getMasterCell();
            int firstColumnIndex = cell.getFirstColumnIndex();
            // A master starting left of the boundary covers columns on both sides of it. In test
            // mode the first such master returns true; otherwise it is split at the boundary, with
            // offset columnIndex - firstColumnIndex.
            if (firstColumnIndex < columnIndex) {
                if (onlyTestData) {
                    return true;
                }

                //Blocks placements of merged cells which lay both at left and right sides of target index.
                cell.splitColSpan(columnIndex - firstColumnIndex);
            }

            // In modify mode the loop ends by returning false even when masters were split.
            irow += cell.getRowSpan();

        }

        return false;
    }

    /**
     * Determines if cells of specified column have spans outside the column.
     *
     * @param columnIndex index of the column to check
     * @param onlyTestData if true, spans are not altered and the method just
     * returns whether the cells have spans outside the column; if false, the
     * spans outside the column are split off
     * @return true if cells do have spans outside and only testing was
     * requested, false otherwise
     */
    final boolean hasSpanOutside(int columnIndex, boolean onlyTestData) {
        // No spans allowed to the right of column of last index
        if (columnIndex == size()) {
            return false;
        }

        int rowCount = getRows().size();
        Column col = getColumn(columnIndex);
        int irow = 0;

        // Each row block is checked for a master entering from the left and for a cell spanning
        // past the right edge.
        while (irow < rowCount) {
            Cell cell = col.getCell(irow);
            // A master starting left of this column is split at the column first, and checks then
            // continue on the cell returned by the split.
            if (cell.isMergedCell()) {
                cell = cell.getMasterCell();
                // Block placements of merged cells which lay both at left and right sides of target index.
                int firstColumnIndex = cell.getFirstColumnIndex();
                if (firstColumnIndex < columnIndex) {
                    if (onlyTestData) {
                        return true;
                    }
                    cell = cell.splitColSpan(columnIndex - firstColumnIndex);
                }
            }

            // A span longer than 1 runs past the column's right edge, and splitting at 1 confines
            // the cell to this column.
            if (cell.getColSpan() > 1) {
                if (onlyTestData) {
                    return true;
                }
                cell.splitColSpan(1);
            }

            // The row advances by the span of the cell that was checked, which is the split result
            // if a split took place.
            irow += cell.getRowSpan();
        }

        return false;
    }

    @Override
    public final IGenericEnumerator<IColumn> iterator() {
        return columns.iterator();
    }

    @Override
    public final IGenericEnumerator<IColumn> iteratorJava() {
        return columns.iteratorJava();
    }

    @Override
    public final void copyTo(Array array, int arrayIndex) {
        columns.copyTo(array, arrayIndex);
    }

    @Override
    public final boolean isSynchronized() {
        // No locking is done here; callers that need it synchronize on the object returned by
        // getSyncRoot, which is the collection itself.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }
}
