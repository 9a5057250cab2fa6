/*
 * Converts view names to integers and back through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ViewType {
	private static final StringIndexTable VIEW_NAMES = new StringIndexTable(1,
			new String[] { 
					"sldView", "sldMasterView", "notesView",  "handoutView",
					"notesMasterView", "outlineView", "sldSorterView", "sldThumbnailView" 
			});
	
	public static int parseViewType(String value) {
		// Names are checked with contains first, so any name not in the table maps to 0 rather
		// than to whatever indexOf would give.
		if (VIEW_NAMES.contains(value)) {
			return VIEW_NAMES.indexOf(value);
		}
		return 0;
	}
	
	public static String formatViewType(int value) {
		return VIEW_NAMES.nameAt(value);
	}
}
