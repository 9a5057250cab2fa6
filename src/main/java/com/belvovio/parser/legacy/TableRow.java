package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.runtime.port.ms.System.Collections.Generic.GenericList;

import java.util.List;

/// <summary>
/// Represents a row in a table area.
/// </summary>
public final class TableRow
{
    // --- Private fields ---

    private final int rowIndex;
    private final Integer height;
    private final GenericList<TableCell> cells;

    // --- Properties ---

    /// <summary>
    /// Gets index of this row.
    /// </summary>
    public int getRowIndex()
    {
        return this.rowIndex;
    }

    /// <summary>
    /// Gets height of this row.
    /// </summary>
    public Integer getHeight()
    {
        return this.height;
    }

    /// <summary>
    /// Gets cells count in this row.
    /// </summary>
    public int getCount()
    {
        return this.cells.size();
    }

    /// <summary>
    /// Gets a cell of this row by its index.
    /// </summary>
    public TableCell get_Item(int cellIndex)
    {
        return this.cells.get_Item(cellIndex);
    }

    // --- Constructor ---

    /// <summary>
    /// Initializes new instance of <see cref="TableRow"/> class.
    /// </summary>
    /// <param name="rowIndex">Row index</param>
    public TableRow(int rowIndex)
    {
        this(rowIndex, null, null);
    }

    /// <summary>
    /// Initializes new instance of <see cref="TableRow"/> class.
    /// </summary>
    /// <param name="rowIndex">Row index</param>
    /// <param name="cellsCollection">Cells</param>
    public TableRow(int rowIndex, List<TableCell> cellsCollection)
    {
        this(rowIndex, cellsCollection, null);
    }

    /// <summary>
    /// Initializes new instance of <see cref="TableRow"/> class.
    /// </summary>
    /// <param name="rowIndex">Row index</param>
    /// <param name="height">Row height</param>
    public TableRow(int rowIndex, Integer height)
    {
        this(rowIndex, null, height);
    }

    /// <summary>
    /// Initializes new instance of <see cref="TableRow"/> class.
    /// </summary>
    /// <param name="rowIndex">Row index</param>
    /// <param name="cellsCollection">Cells</param>
    /// <param name="height">Row height</param>
    public TableRow(int rowIndex, List<TableCell> cellsCollection, Integer height)
    {
        if (rowIndex < 0)
        {
            throw new ArgumentOutOfRangeException("rowIndex");
        }

        this.rowIndex = rowIndex;
        this.height = height;

        // The row keeps its own list, so later changes to the caller's list do not affect it;
        // cells passed here are not checked for null or duplicates, unlike add and addRange.
        this.cells = cellsCollection == null 
                ? new GenericList<TableCell>() 
                : new GenericList<TableCell>(GenericList.fromJavaList(cellsCollection));
        // Cells are kept ordered by TableCellComparer after every change, so get_Item indexes
        // follow that order rather than insertion order.
        this.sort();
    }

    // --- Public methods ---

    public void add(TableCell cell)
    {
        // A cell covering the same start position replaces the cell already there.
        this.insertCell(cell);
        this.sort();
    }

    public void addRange(List<TableCell> cellsCollection)
    {
        if (cellsCollection == null)
        {
            throw new ArgumentNullException("cellsCollection");
        }

        for (TableCell cell : cellsCollection)
        {
            // Each cell replaces any earlier cell at its start, including one added earlier in
            // this same call; sorting runs once after the loop.
            this.insertCell(cell);
        }

        this.sort();
    }

    public TableCell getCell(int cellRowIndex, int cellColumnIndex)
    {
        // Returns the first cell in sorted order whose span covers the position, so a spanned
        // position finds the cell that started it; returns null when none does.
        for (TableCell cell : this.cells)
        {
            // A cell covers rows from its row index up to, but not including, index plus row span;
            // a cell at row 2 with span 2 answers for rows 2 and 3.
            boolean rowHit = cell.getRowIndex() <= cellRowIndex && cellRowIndex < cell.getRowIndex()
                    + cell.getRowSpan();
            boolean columnHit = cell.getColumnIndex() <= cellColumnIndex && cellColumnIndex < cell.getColumnIndex()
                    + cell.getColumnSpan();
            if (rowHit && columnHit)
            {
                return cell;
            }
        }

        return null;
    }

    /**
     * Uses the same span test as getCell.
     */
    public boolean containsCell(int cellRowIndex, int cellColumnIndex)
    {
        for (TableCell cell : this.cells)
        {
            boolean rowHit = cell.getRowIndex() <= cellRowIndex && cellRowIndex < cell.getRowIndex()
                    + cell.getRowSpan();
            boolean columnHit = cell.getColumnIndex() <= cellColumnIndex && cellColumnIndex < cell.getColumnIndex()
                    + cell.getColumnSpan();
            if (rowHit && columnHit)
            {
                return true;
            }
        }

        return false;
    }

    // --- Private methods ---

    private void insertCell(TableCell cell)
    {
        if (cell == null)
        {
            throw new ArgumentNullException("cell");
        }

        // Removal comes before adding so the new cell is not found by its own lookup and only one
        // cell holds a start position.
        this.removeExisting(cell);
        this.cells.addItem(cell);
    }

    private void removeExisting(TableCell cell)
    {
        // The lookup uses span coverage, so a new cell whose start lies inside an existing spanned
        // cell removes that whole spanned cell.
        TableCell old = this.getCell(cell.getRowIndex(), cell.getColumnIndex());
        if (old != null)
        {
            this.cells.removeItem(old);
        }
    }

    private void sort()
    {
        this.cells.sort(TableCellComparer.INSTANCE);
    }
}
