package com.belvovio.parser;

/**
  Provides formatters for different types of the structured elements.
 */
public abstract class DocumentFormatter
{
	/**
	 * Tells callers whether tables may be nested within table formatting.
	 */
	private final boolean nestedTablesSupported;

    protected DocumentFormatter(boolean isNestedTablesSupported)
    {
    	nestedTablesSupported = isNestedTablesSupported;
    }
    
    /**
     Gets a value indicate whether formatter supports nested tables.
	 */
    public boolean isNestedTablesSupported ()
	{
        return nestedTablesSupported;
	}
    
    /**
     Creates a blank copy of the list formatter.
    */
    public abstract ListFormatter createListFormatter();

    /**
     Creates a blank copy of the table formatter.
    */
    public abstract TableFormatter createTableFormatter();

    /**
     * Creates text formatter instance.
     * 
     * @return Text formatter instance
     */
    public abstract TextFormatter createTextFormatter();
}
