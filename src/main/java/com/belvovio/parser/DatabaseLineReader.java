/*
 * Streams the rows of a list of database tables as text lines, handing one line per loadNextChunk
 * call to the base class through loadText. For each table it runs a select-all query. It first
 * queues a header: a blank separator line for later tables, then the table name, then the column
 * names. After that it queues each row's values joined by spaces. A queue of pending lines sits
 * between the result set and the caller, and one Statement is reused for every table. dispose
 * closes the cursor and statement, and it closes the connection only when keepAlive is false.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

final class DatabaseLineReader extends TextEnumeratorBase
{
	private Connection connection;
	private List<String> tableNames;
	private boolean keepAlive;
	/**
	 * Lines ready to hand out; always drained before another row is read.
	 */
	private Queue<String> pendingLines;
	/**
	 * Walks positions 0 through the last index of tableNames; its current value selects the table
	 * being read.
	 */
	private IndexRange tableCursor;
	private Statement statement;
	private ResultSet resultSet;

	public DatabaseLineReader(Connection connection, IGenericList<String> tableNames, boolean keepAlive)
	{
		this.connection = connection;
		this.tableNames = new List<String>(tableNames);
		this.keepAlive = keepAlive;
		this.pendingLines = new Queue<String>();
		this.tableCursor = new IndexRange(0, this.tableNames.size() - 1);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		try
		{
			// Closed in the reverse of opening order: cursor, then statement, then connection.
			if (this.resultSet != null)
			{
				this.resultSet.close();
				this.resultSet = null;
			}
			if (this.statement != null)
			{
				this.statement.close();
				this.statement = null;
			}
			// A connection owned by the caller (keepAlive true) is left open for further use.
			if (this.connection != null && !this.keepAlive)
			{
				this.connection.close();
				this.connection = null;
			}
			super.dispose(disposing);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean loadNextChunk()
	{
		try
		{
			// Queued lines are served first, so a table's header lines come out before its rows.
			if (this.dequeuePending())
			{
				return true;
			}
			else
			{
				// Advance to the next table only when no result set is open; false ends the stream
				// after the last table.
				if (this.resultSet == null && !this.tableCursor.moveNext())
				{
					return false;
				}
				else
				{
					if (this.resultSet == null)
					{
						this.resultSet = this.openTableResultSet();
						this.enqueueHeader();
					}
					boolean noMoreRows = !this.resultSet.next();
					// When a table runs out of rows, close its cursor and recurse so the next
					// table is opened. An empty table still yields its header, because those lines
					// are already queued and the recursive call dequeues them.
					if (noMoreRows)
					{
						this.resultSet.close();
						this.resultSet = null;
						return this.loadNextChunk();
					}
					else
					{
						this.enqueueRowText();
						// Exactly one row line was just queued, so this returns true.
						return this.dequeuePending();
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private ResultSet openTableResultSet()
	{
		try
		{
			// Created on first use and kept for later tables until dispose.
			if (this.statement == null)
			{
				this.statement = this.connection.createStatement();
			}
			return this.statement.executeQuery(StringExtensions.concat(new String[]{"select * from ", this.tableNames.get_Item(this.tableCursor.getCurrent().getValue().intValue())}));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private boolean dequeuePending()
	{
		if (this.pendingLines.size() > 0)
		{
			this.loadText(this.pendingLines.dequeue());
			return true;
		}
		else
		{
			return false;
		}
	}

	private void enqueueRowText()
	{
		try
		{
			ResultSetMetaData metaData = this.resultSet.getMetaData();
			int columnCount = metaData.getColumnCount();
			msStringBuilder builder = new msStringBuilder();
			// JDBC columns are numbered from 1.
			for (int i = 1; i <= columnCount; i++)
			{
				if (builder.getLength() > 0)
				{
					builder.append(" ");
				}
				builder.append(Convert.toString(this.resultSet.getObject(i)));
			}
			this.pendingLines.enqueue(builder.toString());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private void enqueueHeader()
	{
		try
		{
			// Tables after the first one are separated by an empty line.
			if (this.tableCursor.getCurrent().getValue().intValue() > this.tableCursor.getStart())
			{
				this.pendingLines.enqueue("");
			}
			this.pendingLines.enqueue(tableNames.get_Item(this.tableCursor.getCurrent().getValue()));
			ResultSetMetaData metaData = this.resultSet.getMetaData();
			int columnCount = metaData.getColumnCount();
			msStringBuilder builder = new msStringBuilder();
			for (int i = 1; i <= columnCount; i++)
			{
				if (builder.getLength() > 0)
				{
					builder.append(" ");
				}
				builder.append(metaData.getColumnName(i));
			}
			this.pendingLines.enqueue(builder.toString());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
