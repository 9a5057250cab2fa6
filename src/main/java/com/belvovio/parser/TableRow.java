/*
 * Holds one table row's cells, sorted with CellComparators.BY_COLUMN after construction and after
 * each added cell. Adding a cell first drops the existing cell whose spans cover the new cell's
 * top-left position, then appends the new one and re-sorts. findCell looks up the cell covering a
 * position, and iteration walks the sorted list.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

final class TableRow implements IGenericEnumerable<TableCell>
{
	private final int rowIndex;
	private final Nullable<Integer> maxColumns = new Nullable<Integer>();
	private final List<TableCell> cells;

	public TableRow(int rowIndex)
	{
		this(rowIndex, null, new Nullable<Integer>());
	}

	public TableRow(int rowIndex, Nullable<Integer> maxColumns)
	{
		this(rowIndex, null, maxColumns);
	}

	public TableRow(int rowIndex, IGenericEnumerable<TableCell> cells, Nullable<Integer> maxColumns)
	{
		if (rowIndex < 0)
			throw new IllegalArgumentException("rowIndex");

		this.rowIndex = rowIndex;
		maxColumns.CloneTo(this.maxColumns);
		// A null cells argument gives an empty row; given cells go into a new list without the
		// overlap removal that addCell performs.
		this.cells = cells == null ? new List<TableCell>() : new List<TableCell>(cells);
		sort();
	}

	public final int getRowIndex()
	{
		return rowIndex;
	}

	public final Nullable<Integer> getMaxColumns()
	{
		return maxColumns;
	}

	public final int getCount()
	{
		return this.cells.size();
	}

	public final TableCell getCell(int index)
	{
		return this.cells.get_Item(index);
	}

	public final void addCell(TableCell cell)
	{
		this.putCell(cell);
		this.sort();
	}

	public final TableCell findCell(int rowIndex, int columnIndex)
	{
		Iterator iterator = this.cells.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TableCell cell = (TableCell) iterator.next();
				// Spans are half-open: a cell at row 2 with row span 3 covers rows 2, 3 and 4 but
				// not 5, and columns work the same way.
				boolean inRowRange = (cell.getRowIndex() <= rowIndex) && (rowIndex < cell.getRowIndex() + cell.getRowSpan());
				boolean inColumnRange = (cell.getColumnIndex() <= columnIndex) && (columnIndex < cell.getColumnIndex() + cell.getColumnSpan());

				if (inRowRange && inColumnRange)
					return cell;
			}
			// Returns null when no cell covers the position, which putCell relies on to mean
			// nothing needs removing.
			return null;
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}

	@Override
	public final IGenericEnumerator<TableCell> iterator()
	{
		return this.cells.iterator();
	}

	private void putCell(TableCell cell)
	{
		if (cell == null)
			throw new IllegalArgumentException("cell");

		this.removeOverlapping(cell);

		this.cells.addItem(cell);
	}

	private void removeOverlapping(TableCell cell)
	{
		// Only the first cell covering the new cell's top-left position is removed, so a cell that
		// overlaps the new one elsewhere in its span is kept.
		TableCell overlapping = this.findCell(cell.getRowIndex(), cell.getColumnIndex());
		if (overlapping != null)
			this.cells.removeItem(overlapping);
	}

	private void sort()
	{
		this.cells.sort(CellComparators.BY_COLUMN);
	}
}
