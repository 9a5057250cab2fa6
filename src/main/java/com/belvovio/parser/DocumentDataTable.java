package com.belvovio.parser;

/**
  Represents a table extracted from file by the template.
 */
public final class DocumentDataTable
{
    private com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>> cells;
    private String tableName;
    private int pageIndex;
    private Rectangle tableRectangle;

    public DocumentDataTable(String tableName, int pageIndex) 
    {
        this(tableName, pageIndex, null, null);
    }

    /**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.DocumentDataTable" /> class.
    */
    public DocumentDataTable(String tableName, int pageIndex, TableArea tableArea, Rectangle tableRectangle)
    {
        if (tableName == null || com.belvovio.parser.internal.c.a.ms.System.U.trim(tableName).length() == 0)
        {
            throw new com.belvovio.parser.exceptions.System.c("TableName can't be empty or null string", "tableName");
        }

        this.tableName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(tableName);
        this.pageIndex = pageIndex;
        this.tableRectangle = tableRectangle;
        this.cells = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>>();
        // Both null gives an empty table; giving only one of the two throws.
        if (tableArea == null && tableRectangle == null)
        {
            return;
        }

        if (tableArea == null || tableRectangle == null)
        {
        	throw new ArgumentNullException(tableArea == null ? "tableArea" : "tableRectangle");
        }

        for (int row = 0; row < tableArea.getRowCount(); row++)
        {
            this.cells.set_Item(row, new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>());
            for (int column = 0; column < tableArea.getColumnCount(); column++)
            {
                TableAreaCell cell = tableArea.get_Item(row, column);
                // Missing cells are stored as empty strings, so get_Item returns null only for
                // positions outside the table.
                this.cells.get_Item(row).set_Item(column, (cell == null) ? com.belvovio.parser.internal.c.a.ms.System.U.Empty : cell.getTextArea().getText());
            }
        }
    }
    
    /**
     Gets the name of the table.
    */
    public String getTableName()
    {
        return this.tableName;
    }

    /**
    The number of the page, where the table is extracted from.
    */
    public int getPageIndex()
    {
        return this.pageIndex;
    }

    /**
    Gets the rectangle defining the table on the page.
    */
    public Rectangle getTableRectangle()
    {
        return this.tableRectangle;
    }

    /**
     Gets the number of rows in the table.
    */
    public int getRowCount()
    {
        return this.cells.size();
    }

    /**
     Gets the number of columns in the table.
    */
    public int getColumnCount()
    {
    	// Columns are counted from row 0 only; every row built by the constructor has the same
    	// width.
    	return this.cells.size() == 0 ? 0 : this.cells.get_Item(java.lang.Integer.valueOf(0)).size();
    }

    /**
     Returns the item at a specified row and column.
    */
    public String get_Item(int row, int column)
    {
        return (this.cells.containsKey(row) && this.cells.get_Item(row).containsKey(column)) ? this.cells.get_Item(row).get_Item(column) : null;
    }
}
