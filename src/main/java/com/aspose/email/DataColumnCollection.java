/*
 * Keeps a table's columns in a map keyed by column name under a case-insensitive ordering, so
 * lookups ignore case and iteration follows name order rather than the order columns were added.
 * Each added column gets an ordinal equal to the map size at the moment it is added, and
 * getColumnName scans for that ordinal; DataRow and DataRowCollection use this to turn positions
 * into names.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.d;
import com.belvovio.parser.internal.c.a.e.s.collections.h;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DataColumnCollection implements d<DataColumn>
{
	class ColumnIterator implements h
	{
		private Iterator<DataColumn> iterator;

		public ColumnIterator()
		{
			iterator = columnsByName.values().iterator();
		}

		@Override
		public void remove()
		{
			iterator.remove();

		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		public DataColumn nextColumn()
		{
			return iterator.next();

		}

		@Override
		public void reset()
		{
			iterator = columnsByName.values().iterator();
		}

		@Override
		public Object next()
		{
			return nextColumn();
		}
	}

	/**
	 * Names that differ only in case share one key: adding "Id" and then "ID" replaces the first
	 * column, and the size does not grow.
	 */
	private final Map<String, DataColumn> columnsByName = new ConcurrentSkipListMap<String, DataColumn>(
			String.CASE_INSENSITIVE_ORDER);
	private final DataTable table;

	public DataColumnCollection(DataTable dataTable)
	{
		table = dataTable;
	}

	@Override
	public h<DataColumn> iterator()
	{
		return new ColumnIterator();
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
		return columnsByName.size();
	}

	public boolean contains(String name)
	{
		return columnsByName.containsKey(name);
	}

	public void add(DataColumn dataColumn)
	{
		// The ordinal is read before the put, so the first column gets 0, the second 1, and so on;
		// a null name makes the put throw NullPointerException.
		dataColumn.setOrdinal(columnsByName.size());
		columnsByName.put(dataColumn.getColumnName(), dataColumn);
	}

	public void add(String columnName)
	{
		DataColumn column = new DataColumn();
		column.setColumnName(columnName);
		column.setOrdinal(columnsByName.size());
		columnsByName.put(columnName, column);
	}

	/**
	 * Linear scan over all columns; it throws IllegalArgumentException when no column holds the
	 * ordinal.
	 */
	public String getColumnName(int ordinal)
	{
		for (DataColumn column : columnsByName.values())
		{
			if (column.getOrdinal() == ordinal)
				return column.getColumnName();
		}

		throw new IllegalArgumentException(
				StringDecoder.decode(new byte[]{}) + ordinal);
	}
}
