/*
 * Orders table cells by column index only, so cells in the same column compare equal whatever
 * their rows are.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.IntHelper;

import java.util.Comparator;

public final class TableCellComparer implements Comparator<TableCell>
{
	public static final TableCellComparer INSTANCE = new TableCellComparer();
	
	private TableCellComparer() { }

	@Override
	public int compare(TableCell x, TableCell y)
	{
		// Both arguments are required; a null throws, naming x first.
		if (x == null || y == null)
		{
			throw new ArgumentNullException(x == null ? "x" : "y");
		}

		return IntHelper.compareTo(x.getColumnIndex(), y.getColumnIndex());
	}
}
