/*
 * Stores a rectangular grid of boolean cells, indexed row first and then column. It offers reads
 * and writes per cell, a 0/1 view of a cell, and an equality check that compares every cell.
 */
package com.belvovio.parser.internal.core.shared.base.internal.imaging;

public class BitMatrix
{
	public int getRows()
	{
		return cells.length;
	}

	public int getColumns()
	{
		// Reads the width from row zero, so a matrix with zero rows throws here.
		return cells[0].length;
	}

	private final boolean[][] cells;

	public BitMatrix(int n)
	{
		cells = new boolean[n][n];
	}

	public BitMatrix(int rows, int columns)
	{
		cells = new boolean[rows][columns];
	}

	public void set(int row, int column)
	{
		cells[row][column] = true;
	}

	public void clear(int row, int column)
	{
		cells[row][column] = false;
	}

	public boolean get(int row, int column)
	{
		return cells[row][column];
	}

	public void setValue(int row, int column, boolean value)
	{
		cells[row][column] = value;
	}

	public int getBitValue(int row, int column)
	{
		return get(row, column) ? 1 : 0;
	}

	public boolean isEqualTo(BitMatrix other)
	{
		// A different shape returns false before any cell is read, which also keeps the loops
		// inside the other matrix's bounds.
		if (getRows() != other.getRows() || getColumns() != other.getColumns())
		{
			return false;
		}
		for (int r = 0; r < getRows(); r++)
		{
			for (int c = 0; c < getColumns(); c++)
			{
				if (get(r, c) != other.get(r, c))
				{
					return false;
				}
			}
		}
		return true;
	}
}
