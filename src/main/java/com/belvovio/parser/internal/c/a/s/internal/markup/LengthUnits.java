/*
 * Maps length unit names such as "mm" or "inch" to indices and back through one fixed
 * StringIndexTable; a name the table lacks maps to 0 instead of failing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LengthUnits {
	/**
	 * Length units
	 */
	private static final StringIndexTable UNITS = new StringIndexTable(1, new String[]{
		"automatic",
		"mm",
		"cm",
		"m",
		"km",
		"pt",
		"pc",
		"inch",
		"ft",
		"mi"});
	
	public static int getUnitIndex(String name) {
		return UNITS.contains(name) ? UNITS.indexOf(name) : 0;
	}
	
	public static String getUnitName(int index) {
		return UNITS.nameAt(index);
	}
}
