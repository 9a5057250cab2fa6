/*
 * Walks the cells of one row and caches the last cell produced, so repeated requests for the same
 * column reuse that object.
 */
package com.belvovio.parser.internal.chart.layout;

class CellIterator extends CellIteratorBase
{
	private Cell currentCell;
	/**
	 * Starts at -1; reset clears the cached cell but leaves this value.
	 */
	private int currentColumn;

	CellIterator(Row row)
	{
		super(row);
		this.currentColumn = -1;
	}

	@Override
	public int getCurrentColumn()
	{
		return this.currentColumn;
	}

	@Override
	public void setCurrentColumn(int column)
	{
		this.currentColumn = column;
	}

	@Override
	public void reset()
	{
		this.currentCell = null;
	}

	// Reuses the cached cell when it still points at the same column, otherwise creates a new one.
	@Override
	public Cell loadCell(int column)
	{
		CellValue valueBuffer = new CellValue();
		CellValue resolved = this.row.cells.findValue(column, valueBuffer, 7);
		// The cache is matched against the column that findValue resolved, while the cell's
		// position takes the requested column.
		if (this.currentCell != null && this.currentCell.getColumn() == resolved.column)
		{
			this.currentCell.value = resolved;
			this.currentCell.position = column;
		}
		else
		{
			this.currentCell = new Cell(this.row, column);
		}
		return this.currentCell;
	}

	@Override
	public Cell peekCell(int column)
	{
		if (this.currentCell != null && this.currentCell.getColumn() == column)
		{
			return this.currentCell;
		}
		return null;
	}

	@Override
	public Cell getCell(int column, boolean mayCreate, boolean mayExtend)
	{
		if (this.currentCell != null && this.currentCell.getColumn() == column)
		{
			// A cached cell that fails validation is dropped from the cache.
			if (!validateCell(this.currentCell, column, mayCreate, mayExtend))
			{
				this.currentCell = null;
				return null;
			}
			return this.currentCell;
		}
		else
		{
			// On a cache miss, createCell's result is cached even when it is null.
			this.currentCell = createCell(column, -1, mayCreate, mayExtend);
			return this.currentCell;
		}
	}
}
