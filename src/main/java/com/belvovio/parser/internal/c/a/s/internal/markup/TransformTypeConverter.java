/*
 * Converts between the six transform keywords and their integer positions in one StringIndexTable;
 * parsing returns 0 for any string not found.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TransformTypeConverter {
	private static final StringIndexTable transformTable = new StringIndexTable(1,
			new String[] { "identity", "product", "table", "affine", "mathml", "unknown" });

	public static int parseTransformType(String value) {
		return transformTable.contains(value) ? transformTable.indexOf(value) : 0;
	}

	public static String formatTransformType(int value) {
		return transformTable.nameAt(value);
	}
}
