/*
 * Keeps a table's rows in a copy-on-write list, so each iterator walks a snapshot and is not
 * disturbed by later adds or removes. add(Object[]) builds a row from positional values, giving
 * index i to the column whose ordinal is i.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.d;
import com.belvovio.parser.internal.c.a.e.s.collections.h;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataRowCollection implements d<DataRow>
{
	class RowIterator implements h
	{
		private Iterator<DataRow> iterator;
		/**
		 * Counts the rows returned since the last reset; remove deletes the row at index - 1 from
		 * the live list, because a snapshot iterator cannot remove by itself.
		 */
		private int index;

		public RowIterator()
		{
			iterator = rows.iterator();
		}

		@Override
		public void remove()
		{
			rows.remove(--index);
		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		public DataRow nextRow()
		{
			index++;
			return iterator.next();
		}

		@Override
		public void reset()
		{
			iterator = rows.iterator();
			index = 0;
		}

		@Override
		public Object next()
		{
			return nextRow();
		}
	}

	private final List<DataRow> rows = new CopyOnWriteArrayList<DataRow>();
	private final DataTable table;

	public DataRowCollection(DataTable dataTable)
	{
		table = dataTable;
	}

	@Override
	public h<DataRow> iterator()
	{
		return new RowIterator();
	}

	@Override
	public void copyTo(b array, int index)
	{

	}

	@Override
	public Object getSyncRoot()
	{
		return null;
	}

	@Override
	public boolean isSynchronized()
	{
		return false;
	}

	@Override
	public int size()
	{
		return rows.size();
	}

	public DataRow get(int i)
	{
		return rows.get(i);
	}

	public void add(DataRow dataRow)
	{
		rows.add(dataRow);
	}

	public void add(Object[] objects)
	{
		// The number of values must equal the number of columns, so three columns need an array of
		// exactly three.
		if (table.getColumns().size() != objects.length)
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}) + objects.length);
		DataRow row = table.newRow();
		for (int i = 0; i < objects.length; i++)
		{
			// set checks the name against the columns, so every position needs a column holding
			// that ordinal.
			row.set(table.getColumns().getColumnName(i), objects[i]);
		}

		add(row);
	}
}
