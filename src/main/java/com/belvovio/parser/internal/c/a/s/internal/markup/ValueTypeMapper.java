/*
 * Maps value type names to indexes in a fixed table of eight names, and indexes back to names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ValueTypeMapper {
	private static final StringIndexTable typeNames = new StringIndexTable(1,
			new String[] { "float", "percentage", "currency", "date", "time", "boolean", "string", "void" });

	public static int getTypeIndex(String name) {
		// Names absent from the table map to 0.
		return (typeNames.contains(name)) ? typeNames.indexOf(name) : 0;
	}

	public static String getTypeName(int index) {
		return typeNames.nameAt(index);
	}
}
