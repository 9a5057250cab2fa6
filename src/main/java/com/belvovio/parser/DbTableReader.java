/*
 * Reads the rows of one database table through JDBC and returns each row as a string array or as a
 * comma-joined, CSV-escaped line. The constructor checks the table name's syntax and creates a
 * Statement. The query "select * from <table>" runs lazily through checkState on the first call to
 * getColumns, read or readLine, which also caches the upper-cased column names. An optional filter
 * of names picks and orders the output columns. Without a license, the 21st read call returns
 * watermark text and later calls return null. dispose closes the JDBC objects, after which the
 * checked calls throw.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

import java.sql.Statement;

public final class DbTableReader
{
	/**
	 * Read once in the constructor from LicenseChecker; when false, read and readLine apply the
	 * 20-call evaluation limit.
	 */
	private final boolean licensed;
	/**
	 * Incremented on every read call before the cursor moves, including calls that find no more
	 * rows, so it counts calls rather than rows returned.
	 */
	private int readCount;
	
	private Statement statement;
	private java.sql.ResultSet resultSet;
	/**
	 * Upper-cased column names in result-set order; null until checkState runs the query, then an
	 * unmodifiable list.
	 */
	private java.util.List<String> columns;
	
	/**
	 * Upper-cased names choosing which columns read returns and in what order; null means all
	 * columns in table order.
	 */
	private String[] columnsFilter;
	
	private String tableName;
	
	public DbTableReader(java.sql.Connection connection, String tableName)
	{	
		if (connection == null)
		{
			throw new ArgumentNullException("connection");
		}
		if (StringExtensions.isNullOrEmpty(tableName))
		{
			throw new ArgumentException("tableName can't be null or empty string");
		}		
		
	    try
	    {
			// The name is later concatenated unescaped into the query, so this syntax check is the
			// only limit on its content; SQL errors from the metadata call surface as
			// RuntimeException.
			if (!isTableReference(tableName, connection.getMetaData().getIdentifierQuoteString()))
			{
				throw new ArgumentException("tableName is not a valid table name");
			}
			this.statement = connection.createStatement();
			this.tableName = tableName;
	    }
		catch(java.sql.SQLException ex)
		{
			throw new java.lang.RuntimeException(ex);
		}
		
		licensed = LicenseChecker.isLicensed();
	}
	
    public java.util.List<String> getColumns()
    {
    	checkState();
    	return this.columns;
    }
    
    public String[] getColumnsFilter()
    {
        return this.columnsFilter;
    }

    public void setColumnsFilter(String[] value)
    {
        if (value == null)
        {
            this.columnsFilter = null;
        }
        else
        {
            String[] array = new String[value.length];
            for (int i = 0; i < array.length; i++)
            {
                // Null entries are kept as placeholders rather than removed, so output positions
                // still line up with the caller's array.
                array[i] = value[i] == null ? StringExtensions.Empty : StringExtensions.toUpperInvariant(value[i]);
            }

            this.columnsFilter = array;
        }
    }

    public String[] read()
    {
    	checkState();
        readCount++;
        
        try
        {
			// The cursor advances here even when isLimited later withholds the row.
			if(!resultSet.next())
			{
				return null;
			}
	        
	        int columnsCount = resultSet.getMetaData().getColumnCount();
	        
	        boolean useColumnsFilter = this.getColumnsFilter() != null;
	        // With a filter the row has one cell per filter entry, e.g. filter {NAME, ID} on a
	        // three-column table gives two cells; otherwise one cell per column.
	        String[] result = new String[useColumnsFilter ? this.getColumnsFilter().length : columnsCount];
	        if (this.isLimited(result))
	        {
	            // On the 21st call isLimited filled the row with watermark text, so it is
	            // returned; on later calls the fresh array is still all null and null comes back
	            // as if the table had ended.
	            return result[0] == null ? null : result;
	        }
	        
	        for(int i = 0; i < result.length; i++)
	        {
	            // A filter name absent from the columns gives index -1, which formatValue turns
	            // into a null cell.
	            String value = this.formatValue(useColumnsFilter ? this.getColumns().indexOf(this.getColumnsFilter()[i]) : i);
	            result[i] = value;
	        }
	        return result;
        }
		catch(java.sql.SQLException ex)
		{
			throw new java.lang.RuntimeException(ex);
		}
	}
	
	public String readLine()
    {
    	checkState();
    	// readCount is checked before read increments it, so this branch covers the 21st call
    	// onward: the 21st returns only the first watermark cell instead of a joined line, and
    	// later calls return null.
    	if (!licensed && readCount >= 20)
        {
            String[] row = this.read();
            return row == null ? null : row[0];
        }

        return joinValues(this.read());
    }
	
	/**
	 * Closes the result set before its statement and nulls both, so a second dispose does nothing
	 * and later calls to getColumns, read or readLine throw through checkState.
	 */
	public void dispose()
	{
		try
		{
			if (resultSet != null)
			{
				resultSet.close();
				resultSet = null;
			}
			
			if (statement != null)
			{
				statement.close();
				statement = null;
			}
		}
		catch(java.sql.SQLException ex)
		{
			throw new java.lang.RuntimeException(ex);
		}
	}
	
    // A table name is one or more dot-separated parts, each a plain identifier or an identifier enclosed in the database's quote character
    private static boolean isTableReference(String name, String quoteString)
    {
    	// JDBC reports a space when identifier quoting is unsupported; trimming removes it, and
    	// since only a one-character quote is recognized, such names must then be plain
    	// identifiers.
    	String quote = quoteString == null ? "" : quoteString.trim();
    	int length = name.length();
    	int i = 0;
    	while (true)
    	{
    		// Reached at the start of each part, so an empty name or one ending in a dot, such as
    		// a., is rejected.
    		if (i >= length)
    		{
    			return false;
    		}
    		char ch = name.charAt(i);
    		if (quote.length() == 1 && ch == quote.charAt(0))
    		{
    			int j = i + 1;
    			while (true)
    			{
    				if (j >= length)
    				{
    					return false;
    				}
    				if (name.charAt(j) == ch)
    				{
    					// Two quote characters in a row stand for one literal quote inside the
    					// part, so with quote " the part "a""b" is read through to its final
    					// quote.
    					if (j + 1 < length && name.charAt(j + 1) == ch)
    					{
    						j += 2;
    						continue;
    					}
    					break;
    				}
    				j++;
    			}
    			// An empty quoted part such as "" is rejected.
    			if (j == i + 1)
    			{
    				return false;
    			}
    			i = j + 1;
    		}
    		else
    		{
    			int start = i;
    			// Plain parts allow letters, digits and _ $ # @; any other character ends the
    			// part, e.g. in a;b the ';' then fails the dot test below.
    			while (i < length && (Character.isLetterOrDigit(name.charAt(i)) || "_$#@".indexOf(name.charAt(i)) >= 0))
    			{
    				i++;
    			}
    			if (i == start)
    			{
    				return false;
    			}
    		}
    		// Example: dbo.orders passes as two plain parts, while dbo..orders fails because the
    		// second part is empty.
    		if (i == length)
    		{
    			return true;
    		}
    		if (name.charAt(i) != '.')
    		{
    			return false;
    		}
    		i++;
    	}
    }

    private static String joinValues(String[] valueList)
    {
    	if(valueList == null)
    	{
    		return null;
    	}

    	return StringExtensions.join(",", valueList);
    }

    private String formatValue(int index)
    {
    	// -1 comes from a filter name with no matching column and gives a null cell rather than an
    	// error.
    	if(index == -1)
    	{
    		return null;
    	}
    	
        String value = getValue(index);
        // CSV-style escaping: quotes are doubled, and a value holding a comma, quote or line
        // break is wrapped in quotes, so a,"b becomes "a,""b".
        if (StringExtensions.contains(value, "\""))
        {
            value = StringExtensions.replace(value, "\"", "\"\"");
        }

        return StringExtensions.contains(value, ",") || StringExtensions.contains(value, "\"")
                || StringExtensions.contains(value, "\n") || StringExtensions.contains(value, "\r")
                ? StringExtensions.concat(new String[] { "\"", value, "\"" }) : value;
    }
    
    // Past the evaluation limit rows are replaced: the first one with a notice, later ones are dropped
    private boolean isLimited(String[] row)
    {
    	// Strictly above 20, so the first 20 calls are unaffected; only the 21st fills the row,
    	// and each later call just reports true with the row left all null.
    	if (!licensed && readCount > 20)
        {
            if (readCount == 21)
            {
                for (int i = 0; i < row.length; i++)
                {
                    row[i] = WatermarkProvider.getWatermark();
                }
            }
            return true;
        }

        return false;
    }
    
    private String getValue(int fieldIndex)
    {
    	try
    	{
			// JDBC columns are 1-based while callers pass 0-based positions.
			return Convert.toString(this.resultSet.getObject(fieldIndex + 1));
    	}
		catch(java.sql.SQLException ex)
		{
			throw new java.lang.RuntimeException(ex);
		}
    }
    
    private void checkState()
    {
    	// The constructor always sets statement or throws, so null here means dispose has run.
    	if(statement == null)
    	{
    		throw new BelvoVioParserException("Object is disposed");
    	}
    	
    	try
    	{
	        if(resultSet == null)
	        {
	            // Runs once, on the first checked call; the same result set then serves every
	            // later read, which only moves its cursor forward.
	            resultSet = statement.executeQuery(StringExtensions.concat(new String[] { "select * from ", tableName }));
	            
	            java.util.List<String> listColumns = new java.util.ArrayList<String>();
	            java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
	            
	            for(int i = 1; i <= metaData.getColumnCount(); ++i)
	            {
	            	// Upper-cased so the upper-cased filter names can be looked up in this list by
	            	// read.
	            	listColumns.add(metaData.getColumnName(i).toUpperCase());
	            }
	            
	            columns = java.util.Collections.unmodifiableList(listColumns);
	        }
    	}
		catch(java.sql.SQLException ex)
		{
			throw new java.lang.RuntimeException(ex);
		}
    }
}
