/*
 * Holds an immutable rectangular cell block on a named sheet, given by inclusive first and last
 * row and column numbers. Its row and column counts are derived from those bounds, and
 * loadMultiLevelCategories uses the column bounds to size category lists.
 */
package com.belvovio.parser.internal.drawing5;

class ChartDataRange
{
	private final String sheetName;
	public final String getSheetName()
	{
		return sheetName;
	}

	private final int firstRow;
	public final int getFirstRow()
	{
		return firstRow;
	}

	private final int lastRow;
	public final int getLastRow()
	{
		return lastRow;
	}

	public final int rowCount()
	{
		// Both bounds are inclusive, so rows 2 to 4 give 3 rows.
		return lastRow - firstRow + 1;
	}

	private final int firstColumn;
	public final int getFirstColumn()
	{
		return firstColumn;
	}

	private final int lastColumn;
	public final int getLastColumn()
	{
		return lastColumn;
	}

	public final int columnCount()
	{
		// Both bounds are inclusive, so columns 1 to 5 give 5 columns.
		return lastColumn - firstColumn + 1;
	}

	public ChartDataRange(String sheetName, int firstRow, int lastRow, int firstColumn, int lastColumn)
	{
		this.sheetName = sheetName;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}
}
