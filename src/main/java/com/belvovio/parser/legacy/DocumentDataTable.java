package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;

/**
 * Represents document data table with cells structure and additional properties.
 * 
 */
public final class DocumentDataTable
{
	
	/**
	 * Maps row index to a map from column index to cell text; rows are keys 0 to rowCount-1.
	 */
	private com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<Integer, com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<Integer, String>> cells;
	private String tableName;
	private int pageIndex;
	private Rectangle tableRectangle;
	
	/**
 * Initializes a new instance of the DocumentDataTable class.
 * @param tableName The name of a table.
 * @param pageIndex The index of a page where table is placed.
 */
	public DocumentDataTable(String tableName, int pageIndex)
	{
		this(tableName, pageIndex, null, null);
	}
	
	/**
 * Initializes a new instance of the DocumentDataTable class.
 * @param tableName The name of a table.
 * @param pageIndex The index of a page where table is placed.
 * @param tableArea The area of a table.
 * @param tableRectangle The boundary rectangle of a table.
 */
	public DocumentDataTable(String tableName, int pageIndex, TableArea tableArea, Rectangle tableRectangle)
	{
		if (tableName == null || com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.trim(tableName).length() == 0)
			throw new ArgumentException("TableName can't be empty or null string", "tableName");
		
		// Uppercased in the same way as field names.
		this.tableName = com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.toUpperInvariant(tableName);
		this.pageIndex = pageIndex;
		this.tableRectangle = tableRectangle;
		
		cells = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<Integer, com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<Integer, String>>();
		// With both null the table has no cells; with exactly one null the constructor throws,
		// naming the missing argument.
		if (tableArea == null && tableRectangle == null)
		{
			return;
		}
		else if (tableArea != null && tableRectangle != null)
		{
			
			for (int i = 0; i < tableArea.getRowCount(); i++)
			{
				cells.set_Item(i, new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<Integer,String>() );
				
				for (int j = 0; j < tableArea.getColumnCount(); j++)
				{
					// A missing cell becomes an empty string, so every row holds getColumnCount
					// entries. A 2x3 area with one gap still yields 6 entries.
					TableAreaCell cell = tableArea.get_Item(i, j); 
					cells.get_Item(i).set_Item(j, (cell == null)?com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.Empty:cell.getTextArea().getText());
				}
			}
		}
		else
		{
			throw new ArgumentNullException(tableArea == null?"tableArea":"tableRectangle");
		}
	}
	
	/**
 * Gets the name of a table.
 * @return System.String of table name.
 */
    public String getTableName()
	{
		return tableName;
	}
	
	/**
 * Gets the index of a page where table is placed.
 */
    public int getPageIndex()
	{
		return pageIndex;
	}
	
	/**
 * Gets the boundary rectangle of a table.
 */
    public Rectangle getTableRectangle()
	{
		return tableRectangle;
	}
	
	/**
 * Gets the rows count in a table.
 */
    public int getRowCount()
	{
		return cells.size();
	}
	
	/**
 * Gets the columns count in a table.
 */
    public int getColumnCount()
	{
		// Taken from row 0, which works because every row is filled to the same width.
		return cells.size() == 0?0:cells.get_Item(0).size();
	}
	
	/**
 * Gets the single cell of a table.
 * @param rowIndex The row index of the cell. Index enumeration starts with 0.
 * @param columnIndex The column index of the cell. Index enumeration starts with 0 .
 * @return String value of the cell.
 */
	public String get_Item(int rowIndex, int columnIndex)
	{
		// Indexes outside the table return null instead of throwing.
		return cells.containsKey(rowIndex) && cells.get_Item(rowIndex).containsKey(columnIndex)?cells.get_Item(rowIndex).get_Item(columnIndex):null;
	}
}
