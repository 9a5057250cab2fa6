/*
 * Converts between alignment keywords and integer codes through one shared lookup table, so
 * parsing and formatting stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class Alignment {
	private static final StringIndexTable alignments = new StringIndexTable(1,
			new String[]{"left", "center", "right", "distribute-letter", "distribute-space"});

	public static int parseAlignment(String alignment) {
		// Unrecognised keywords yield 0.
		return alignments.contains(alignment) ? alignments.indexOf(alignment) :0;
	}

	public static String formatAlignment(int alignment) {
		return alignments.nameAt(alignment);
	}
}
