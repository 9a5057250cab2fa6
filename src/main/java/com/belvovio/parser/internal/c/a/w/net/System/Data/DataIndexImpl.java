/*
 * Indexes a DataTable's rows by a hash of their key-column values, keeping the row indexes for
 * each hash. refresh rebuilds the map from the table's current rows and records whether two rows
 * share a full key. computeHash turns a row into the hash used by containsRow, findRowIndex and
 * findRowIndexes. findRows hashes raw values the same way, then compares every key value to drop
 * rows that only share a hash.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DataIndexImpl extends DataIndex
{
	/**
	 * Maps a key hash to the indexes of every row with that hash, in table order; rows with
	 * different keys can share a list when their hashes collide.
	 */
	private final Map<Integer, List<Integer>> indexMap;
	// assume it is unique until a duplicate found
	private boolean duplicateFound;

	DataIndexImpl(DataTable table, DataColumn[] columns)
	{
		super(table, columns);
		if (table == null)
		{
			throw new IllegalArgumentException("Table");
		}
		else if (columns == null || columns.length == 0)
		{
			throw new IllegalArgumentException("Columns");
		}

		this.indexMap = new HashMap<Integer, List<Integer>>();
	}

	@Override
	public final void refresh()
	{
		// The map is cleared and duplicateFound is reset before the rows are indexed again.
		clearIndex();
		duplicateFound = false;
		for (DataRow row : this.getTable().getRows())
		{
			int hashedValue = computeHash(getColumnIndexes(), row);
			//check for an existing entry
			List<Integer> indexList = indexMap.get(hashedValue);
			if (indexList == null || indexList.isEmpty())
			{
				indexList = new ArrayList<Integer>();
				indexList.add(row.getRowIndex());
				indexMap.put(hashedValue, indexList);
			}
			else
			{
				//if a row on the list has the same values - that means it isn't unique
				Object[] values = keyValues(getColumnIndexes(), row);
				for (int existing : indexList)
				{
					// Comparing full keys keeps hash collisions from counting as duplicates; the
					// new row's index is added to the list either way.
					if (keyEquals(this.getTable().getRows().get(existing), values))
					{
						duplicateFound = true;
						break;
					}
				}
				indexList.add(row.getRowIndex());
			}
		}
	}

	private void clearIndex()
	{
		indexMap.clear();
	}

	private static Object[] keyValues(int[] columnIndexes, DataRow row)
	{
		Object[] values = new Object[columnIndexes.length];
		for (int i = 0; i < columnIndexes.length; i++)
		{
			// Row values are read by column index, not by name.
			values[i] = row.get(columnIndexes[i]);
		}
		return values;
	}

	private boolean keyEquals(DataRow row, Object[] fields)
	{
		return Arrays.equals(keyValues(getColumnIndexes(), row), fields);
	}

	@Override
	public final boolean isUnique()
	{
		// Returns true when no duplicate was seen.
		return !this.duplicateFound;
	}

	@Override
	public final Map<String, Object> getRowValues(DataRow row)
	{
		int hashedRow = computeHash(this.getColumnIndexes(), row);
		// Only the hash is checked, so a row whose hash collides with an indexed key still gets
		// its values returned.
		if (indexMap.containsKey(hashedRow))
		{
			Map<String, Object> rowValues = new HashMap<String, Object>();

			for (int i = 0; i < this.getColumns().length; i++)
			{
				rowValues.put(this.getColumns()[i].getColumnName(), row.get(this.getColumnIndexes()[i]));
			}
			return rowValues;
		}

		return Collections.emptyMap();
	}

	@Override
	public final boolean containsRow(int hashedRow)
	{
		boolean containsKey = indexMap.containsKey(hashedRow);
		return containsKey;
	}

	@Override
	public final int findRowIndex(int hashedRow)
	{
		List<Integer> indexList = findRowIndexes(hashedRow);
		// Returns the first index in the hash's list, which may belong to a row with a colliding
		// hash rather than an equal key; -1 when no entry exists.
		int rowIndex = indexList.isEmpty() ? -1 : indexList.get(0);
		return rowIndex;
	}

	@Override
	public final List<Integer> findRowIndexes(int hashedRow)
	{
		// The stored list itself is returned, not a copy.
		List<Integer> indexList = indexMap.get(hashedRow);
		if (indexList != null && !indexList.isEmpty())
		{
			return indexList;
		}
		return Collections.emptyList();
	}

	@Override
	public final DataRow[] findRows(Object[] fields)
	{
		// Hashing the given values uses the same formula as indexing rows, so callers must pass
		// fields in key-column order.
		int hashRow = hashValues(fields);
		List<Integer> indexes = findRowIndexes(hashRow);
		if (indexes == null || indexes.isEmpty())
		{
			return new DataRow[0];
		}

		List<DataRow> rows = new ArrayList<DataRow>();
		for (int index = 0; index < indexes.size(); index++)
		{
			int rowIndex = indexes.get(index);
			DataRow row = this.getTable().getRows().get(rowIndex);
			if (keyEquals(row, fields))
			{
				rows.add(row);
			}
		}

		return rows.toArray(new DataRow[rows.size()]);
	}

	public static int computeHash(DataColumn[] columns, DataRow row)
	{
		if (columns == null || columns.length == 0)
		{
			// -1 is also a possible hash of real values, so it does not by itself mean "no
			// columns".
			return -1;
		}
		//get a reference to the table
		DataTable table = columns[0].getTable();
		int[] columnIndexes = new int[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			int index = table.getColumns().indexOf(columns[i]);
			columnIndexes[i] = index;
		}

		int rowValue = computeHash(columnIndexes, row);
		return rowValue;
	}

	private static int computeHash(int[] columnIndexes, DataRow row)
	{
		return hashValues(keyValues(columnIndexes, row));
	}

	private static int hashValues(Object[] values)
	{
		int value = 1;
		for (Object v : values)
		{
			if (v != null)
			{
				// Nulls leave the running value unchanged, so {"x", null} and {null, "x"} both
				// hash to 31 + "x".hashCode(); keyEquals tells such keys apart.
				value = 31 * value + v.hashCode();
			}
		}

		return value;
	}
}
