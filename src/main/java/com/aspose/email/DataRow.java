/*
 * Stores one row's values by column name, case-insensitively, and checks each name against the
 * owning table's columns when a value is written.
 */
package com.aspose.email;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DataRow
{
	private final Map<String, Object> values = new ConcurrentSkipListMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private final DataTable table;

	public DataRow(DataTable table)
	{
		this.table = table;
	}

	public Object get(String name)
	{
		return values.get(name);
	}

	public void set(String name, Object value)
	{
		// Unknown names are rejected on write, while get(String) simply returns null for them.
		if (!table.getColumns().contains(name))
		{
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}) + name);
		}

		values.put(name, value);
	}

	public Object get(int ordinal)
	{
		// Throws from getColumnName when no column has this ordinal.
		return get(table.getColumns().getColumnName(ordinal));
	}

	public DataTable getTable()
	{
		return table;
	}
}
