/*
 * Represents one table row, which owns its cells, a minimal height, a laid-out height and a
 * RowFormat. The cached position data, rowIndex and top, is refreshed only through RowCollection's
 * lazy updateIndices and updateHeights, so the getters call those first. Inserting or removing
 * cells keeps each cell bound to the column at its position and invalidates the table layout. The
 * setTextFormat overloads walk every cell and merge a source format into its portions, its
 * paragraphs or its text frame.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.FilteredEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.FilteringEnumerator;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public final class Row extends CellCollection implements IRow {
    /**
     * Starts at -1 and is assigned by RowCollection, so read it through getRowIndex.
     */
    int rowIndex = -1;
    /**
     * Offset from the top of the table, assigned by RowCollection.updateHeights as the running sum
     * of the heights of the rows above.
     */
    double top = 0;
    /*package-local*/
    List<ICell> cells = new List<ICell>();
    private double minimalHeight;
    private double height;
    /**
     * Set when updateLayout runs, and while it is true updateLayout returns at once.
     */
    boolean inLayout = false;
    private RowFormat rowFormat;

    /**
     * The requested height becomes both the minimal and the current height until layout changes
     * the current one.
     */
    Row(RowCollection parent, double height) {
        super(parent);
        minimalHeight = height;
        this.height = minimalHeight;
        rowFormat = new RowFormat(this);
    }

    @Override
    public final double getHeight() {
        // The table layout is updated first, so the returned height reflects the current content
        // rather than a stale value.
        getTable().getLayout().update(false);
        return height;
    }

    @Override
    public final double getMinimalHeight() {
        return minimalHeight;
    }

    @Override
    public final void setMinimalHeight(double value) {
        // A value that DoubleHelper reports as infinite resets the minimum to 0.
        if (!DoubleHelper.isInfinite(value)) {
            minimalHeight = value;
        } else {
            minimalHeight = 0;
        }
        // Relayout is requested only when the new minimum differs from the current laid-out
        // height. For example, a height of 40 and a new minimum of 40 trigger nothing.
        if (minimalHeight != height) {
            updateLayout();
        }
    }

        @Override
        public final void setTextFormat(IPortionFormat source) {
            // Three nested loops reach every portion of every paragraph in every cell. Each
            // iterator is disposed in its own finally block when it is disposable, even if a merge
            // throws.
            Iterator<ICell> iterator = cells.iterator();
            try {
                while (iterator.hasNext()) {
                    Cell cell = (Cell) iterator.next();
                    Iterator<IParagraph> it2 = cell.getTextFrame().getParagraphs().iterator();
                    try {
                        while (it2.hasNext()) {
                            Iterator<IPortion> it = ((Paragraph) it2.next()).getPortions().iterator();
                            try {
                                while (it.hasNext()) {
                                    ((PortionFormat) ((Portion) it.next()).getPortionFormat()).mergeFrom((BasePortionFormat) source);
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                                    ((IDisposable) it).dispose();
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                            ((IDisposable) it2).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        @Override
        public final void setTextFormat(IParagraphFormat source) {
            // Merges the paragraph format into every paragraph of every cell, and disposes each
            // iterator in a finally block.
            Iterator<ICell> iterator = cells.iterator();
            try {
                while (iterator.hasNext()) {
                    Cell cell = (Cell) iterator.next();
                    Iterator<IParagraph> it = cell.getTextFrame().getParagraphs().iterator();
                    try {
                        while (it.hasNext()) {
                            ((ParagraphFormat) ((Paragraph) it.next()).getParagraphFormat()).mergeFrom(source);
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                            ((IDisposable) it).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        @Override
        public final void setTextFormat(ITextFrameFormat source) {
            Iterator<ICell> iterator = cells.iterator();
            try {
                while (iterator.hasNext()) {
                    Cell cell = (Cell) iterator.next();
                    ((TextFrameFormat) cell.getTextFrame().getTextFrameFormat()).mergeFormat(source);
                    cell.applyTextFrameFormat(source);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

    @Override
    public final IRowFormat getRowFormat() {
        return rowFormat;
    }

    final RowCollection getRowCollection() {
        // The constructor takes a RowCollection parent, so this cast recovers it.
        return ObjectCasts.castTo(getParent_Immediate(), RowCollection.class);
    }

    final int getRowIndex() {
        // Indices are recomputed only when an insertion or removal has marked them invalid.
        getRowCollection().updateIndices();
        return rowIndex;
    }

    final double getTop() {
        // When heights are stale this refreshes every row's top and index, which includes a text
        // layout pass.
        getRowCollection().updateHeights();
        return top;
    }

    @Override
    Table getTable() {
        return getRowCollection().getTable();
    }

    @Override
    int getCellCount() {
        return cells.size();
    }

    final void ensureCells(int count) {
        if (cells.size() < count) {
            // Index -1 appends. For example, a row with 3 cells and a count of 5 gets 2 appended
            // cells.
            insertCells(-1, count - cells.size());
        }
    }

    final void insertCells(int index, int count) {
        int cellIndex;
        // A count of zero or less does nothing. An index that is negative or not below size()
        // appends cells. Otherwise cells are inserted starting at index, each one bound to the
        // column at its new position.
        if (count < 1) {
            return;
        }
        if (index < 0 || index >= size()) {
            for (cellIndex = count; cellIndex > 0; cellIndex--) {
                // Each appended cell takes the column at the current cell count, so the cells fill
                // columns in order. Each also gets empty text set.
                Cell newCell = new Cell(this, (Column) getRowCollection().columns.get_Item(cells.size()));
                cells.addItem(newCell);
                newCell.getTextFrame().setText("");
            }
        } else {
            cellIndex = index;
            for (int i = count; i > 0; i--) {
                Cell newCell = new Cell(this, (Column) getRowCollection().columns.get_Item(cellIndex));
                cells.insertItem(cellIndex, newCell);
                cellIndex++;
            }
        }
        getTable().invalidateLayout();
    }

    @Override
    Cell getCell(int index) {
        // Returns null rather than throwing for an index out of range. removeCells and
        // updateLayout turn that null into a NullReferenceException.
        if (index < 0 || index >= size()) return null;
        return (Cell) cells.get_Item(index);
    }

    final void removeCells(int firstCellIndex, int cellCount) {
        Cell cell;
        int cellIndex = firstCellIndex;
        // All cells are detached first and then removed from the list in one range call, so the
        // getCell indices stay stable during the loop.
        for (int i = 0; i < cellCount; i++) {
            cell = getCell(cellIndex);

            if(cell == null)
                throw new NullReferenceException("Cell couldn't be empty.");
            cellIndex++;
            cell.detach();
        }
        cells.removeRange(firstCellIndex, cellCount);
        getTable().invalidateLayout();
    }

    @Override
    IGenericEnumerator<ICell> cellIterator() {
        // Iterates over a clone of the list's enumerator, filtered by the inherited filter.
        // cellIteratorJava is the counterpart built on the Java-style iterator.
        return new FilteredEnumerator<ICell>(cells.iterator().Clone(), filter, null);
    }

    @Override
    IGenericEnumerator<ICell> cellIteratorJava() {
        return new FilteringEnumerator<ICell>(cells.iteratorJava().Clone(), filter, null);
    }

    @Override
    void copyCellsTo(ArrayHelper2 iCells, int i) {
        // Nothing is copied when size() is below 1.
        if (size() < 1) {
            return;
        }
        cells.copyTo(iCells, i);
    }

    final void setHeight(double value) {
        // The whole collection's heights are marked stale only when the value actually changes, so
        // the next getTop or getTotalHeight recomputes the offsets.
        if (height != value) {
            getRowCollection().heightsValid = false;
        }
        height = value;
    }

    final void updateLayout() {
        if (inLayout) return;
        inLayout = true;

        Cell cell;
        // The loop steps by each master cell's column span, so a horizontally merged cell is
        // invalidated once. For example, masters with spans 2 and 1 across 3 columns are visited
        // at indices 0 and 2.
        for (int i = 0; i < size(); i += cell.getColSpan()) {
            if (getCell(i) == null)
                throw new NullReferenceException("Cell couldn't be empty.");
            cell = getCell(i).getMasterCell();
            cell.invalidateLayout();
        }

        getTable().invalidateLayout();
    }
}
