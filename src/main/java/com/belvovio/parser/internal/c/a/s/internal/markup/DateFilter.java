/*
 * Maps date-filter keywords to integer ids and back through one shared StringIndexTable;
 * parseDateFilter returns 0 for any name the table does not contain, so an unknown keyword falls
 * back to id 0 rather than failing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DateFilter {
	private static final StringIndexTable dateFilters = new StringIndexTable(1, new String[] {
			"today",
			"yesterday",
			"tomorrow",
			"last7Days",
			"thisMonth",
			"lastMonth",
			"nextMonth",
			"thisWeek",
			"lastWeek",
			"nextWeek"});

	public static int parseDateFilter(String value) {
		return dateFilters.contains(value) ? dateFilters.indexOf(value) : 0;
	}

	public static String dateFilterName(int id) {
		return dateFilters.nameAt(id);
	}
}
