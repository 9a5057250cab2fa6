package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericDictionary;

/**
 * Holds widths only for columns that were set; any other column reads as null.
 */
public final class TableColumnWidthCollection
{
	private final GenericDictionary<Integer, Integer> widths = new GenericDictionary<Integer, Integer>();

	public TableColumnWidthCollection() { }

	/**
	 * Gets the column width.
	 *
	 * @param columnIndex The table column index.
	 * @return Table column width, or null if none is set.
	 */
	public Integer get_Item(int columnIndex)
	{
		return widths.containsKey(columnIndex)
				? widths.get_Item(columnIndex) : null;
	}

	/**
	 * Sets the column width; a null value removes it.
	 *
	 * @param columnIndex The table column index.
	 * @param value       Column width.
	 */
	public void set_Item(int columnIndex, Integer value)
	{
		if (value == null) {
			widths.removeItemByKey(columnIndex);
		}
		else {
			widths.set_Item(columnIndex, value);
		}
	}

	/**
	 * Clear the {@link TableColumnWidthCollection}.
	 */
	public void clear()
	{
		widths.clear();
	}
}
