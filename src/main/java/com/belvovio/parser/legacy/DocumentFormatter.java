package com.belvovio.parser.legacy;

/**
 * Provides functionality to format extracted document data to text.
 * 
 */
public abstract class DocumentFormatter
{
	
	/**
	 * Fixed at construction; subclasses declare whether they support nested tables.
	 */
	private final boolean nestedTablesSupported;
	
	/**
 * Initializes a new instance of the DocumentFormatter class.
 * @param nestedTablesSupported True if nested tables supported otherwise false.
 */
	protected DocumentFormatter(boolean nestedTablesSupported)
	{
		this.nestedTablesSupported = nestedTablesSupported;
	}
	
	/**
 * Gets a value indicating whether nested tables supported; otherwise, false.
 */
    public boolean isNestedTablesSupported()
	{
		return nestedTablesSupported;
	}
	
	/**
 * Creates and returns instance of formatter to format text.
 * You need keep the reference on returned formatter to continue formatting text starts with the previous one.
 */
	public abstract TextFormatter createTextFormatter();
	
	/**
 * Creates and returns instance of formatter to format list.
 * You need keep the reference on returned formatter to continue formatting list with same numbering starts with the previous one.
 */
	public abstract ListFormatter createListFormatter();
	
	/**
 * Creates and returns instance of formatter to format table.
 * You need keep the reference on returned formatter to continue formatting table with same numbering starts with the previous one.
 */
	public abstract TableFormatter createTableFormatter();
}
