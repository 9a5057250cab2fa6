/*
 * Converts paper size names to integers and back through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 paperSize (Paper Size)
 
 Maps the standard paper size format names to their indexes.
*/
public class PaperSize {
	/**
	 * The integers are fixed by this array's order, so reordering or inserting names changes what
	 * parsePaperSize returns and what formatPaperSize expects.
	 */
	private static final StringIndexTable PAPER_SIZE_NAMES = new StringIndexTable(
			new String[] {
					"screen4x3", "letter", "A4", "35mm", "overhead", "banner", "custom", "ledger", 
					"A3", "B4ISO", "B5ISO", "B4JIS", "B5JIS", "hagakiCard", "screen16x9", "screen16x10" 
			});
	
	public static int parsePaperSize(String value) {
		return PAPER_SIZE_NAMES.indexOf(value);
	}
	
	public static String formatPaperSize(int value) {
		return PAPER_SIZE_NAMES.nameAt(value);
	}
}
