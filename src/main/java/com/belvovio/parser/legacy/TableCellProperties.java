/*
 * Holds a table cell's row and column, which are set once in the constructor because the setters
 * are private.
 */
package com.belvovio.parser.legacy;

public final class TableCellProperties extends StructuredElementProperties
{
	private int row;
	private int column;

	public TableCellProperties(int row, int column)
	{
		super(9);
		this.setRow(row);
		this.setColumn(column);
	}
	
	public int getRow() { return row; } private void setRow(int value) { row = value; }

	public int getColumn() { return column; } private void setColumn(int value) { column = value; }
}
