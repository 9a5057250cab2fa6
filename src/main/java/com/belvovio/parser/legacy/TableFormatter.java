package com.belvovio.parser.legacy;

/**
 * Represents a class used to format a table.
 */
public abstract class TableFormatter extends DocumentPartFormatter<TableRow>
{
	private final TableColumnWidthCollection columnWidthCollection;
	/**
	 * Initializes a new instance of the {@link TableFormatter} class.
	 */
	protected TableFormatter()
	{
		this.columnWidthCollection = new TableColumnWidthCollection();
	}
	/**
	 * Returns the {@link TableColumnWidthCollection} that contains the column widths of the table.
	 *
	 * @return The {@link TableColumnWidthCollection}.
	 */
	public TableColumnWidthCollection getColumnWidthCollection()
	{
		return this.columnWidthCollection;
	}
	/**
	 * Returns a string that represents table ending.
	 *
	 * @return Table ending represented by a text.
	 */
	public abstract String closeTable();
}
