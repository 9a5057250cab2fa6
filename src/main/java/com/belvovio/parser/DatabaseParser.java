/*
 * Exposes a database as a document whose pages are its tables and views. getToc reads the table
 * list once from the connection metadata and caches it, and getPageCount and extractText build on
 * that list. A connection passed to the constructor is shared and is not closed here. With a
 * connection string, each openConnection call opens a new connection, which getToc closes itself
 * and the readers close on dispose.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.TextOptions;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;

final class DatabaseParser extends AbstractDocumentHandler
{
	private String connectionString;
	private List<TocItem> tocItems;
	/**
	 * Unset until getPageCount first runs; then it holds the table count.
	 */
	private Nullable<Integer> pageCount = new Nullable<Integer>();
	private java.sql.Connection connection;
	private static final StringSwitchMap supportedFeatures = new StringSwitchMap("Text", "TextPage", "Toc");

	public DatabaseParser(java.sql.Connection connection, ParserContext parserContext)
	{
		super(null, new ExtractionContext(null, parserContext, null, null));

		if (connection == null)
		{
			throw new IllegalArgumentException("connection");
		}
		this.tocItems = null;
		this.connectionString = null;
		this.connection = connection;
	}

	public DatabaseParser(String connectionString, ParserContext parserContext)
	{
		super(null, new ExtractionContext(null, parserContext, null, null));

		if (connectionString == null)
		{
			throw new IllegalArgumentException("connectionString");
		}
		this.tocItems = null;
		this.connection = null;
		this.connectionString = connectionString;
	}

	@Override
	public boolean isFeatureSupported(String featureName)
	{
		// True for the three names in supportedFeatures, which map to 0 to 2; any other result of
		// the map gives false.
		switch(supportedFeatures.of(featureName))
		{
			case 0:
			case 1:
			case 2:
				return true;

			default:
				return false;
		}
	}

	@Override
	public int getPageCount()
	{
		// Counts by iterating the enumerable; the first call may also trigger the metadata query
		// in getToc.
		if (!this.pageCount.hasValue())
		{
			int count = 0;
			
			for (TocItem tocItem : this.getToc())
			{
				count++;
			}
			
			this.pageCount = new Nullable<Integer>(count);
		}
		
		return this.pageCount.getValue();
	}

	@Override
	public IGenericEnumerable<TocItem> getToc()
	{
		try
		{
			// Built once; later calls return the cached list, so tables created afterwards are not
			// seen.
			if (this.tocItems == null)
			{
				this.tocItems = new List<TocItem>();
				java.sql.Connection connection = this.openConnection();
				
				try
				{
					DatabaseMetaData md = connection.getMetaData();
					// The "%" pattern lists the tables and views, not the driver's system tables;
					// column 3 is TABLE_NAME, and each page index is the item's position.
					ResultSet rs = md.getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
					
					while (rs.next())
					{
						String tableName = Convert.toString(rs.getString(3));
						this.tocItems.addItem(new DatabaseTocItem(this, 0, tableName, this.tocItems.size()));
					}
				}
				finally
				{
					// Close only a connection that openConnection made from the connection string;
					// a supplied one stays open.
					if (this.connection == null)
					{
						connection.close();
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return this.tocItems;
	}

	@Override
	public TextReader extractText(Nullable<Integer> pageIndex, TextOptions textOptions)
	{
		// keepAlive is the opposite of usesConnectionString, so the reader closes only connections
		// opened from the string.
		return new DatabaseLineReader(this.openConnection(), this.getTextLines(pageIndex), !this.usesConnectionString());
	}

	public boolean usesConnectionString()
	{
		return this.connection == null;
	}

	public java.sql.Connection openConnection()
	{
		try
		{
			return this.connection != null ? this.connection : DriverManager.getConnection(this.connectionString);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private IGenericList<String> getTextLines(Nullable<Integer> pageIndex)
	{
		List<String> stringList = new List<String>();
		for (TocItem tocItem : this.getToc())
		{
			// With no page index every table is read; otherwise only the table whose page index
			// matches, e.g. page 2 selects the third table listed by getToc. An index that matches
			// no table gives an empty list.
			boolean allPages = !pageIndex.hasValue();
			boolean pageInRange = (pageIndex.hasValue() && tocItem.getPageIndex() != null &&
						pageIndex.getValueOrDefault(int.class).equals(tocItem.getPageIndex()));
			
			if (allPages || pageInRange)
			{
				stringList.addItem(tocItem.getText());
			}
		}
		return stringList;
	}
}
