/*
 * Maps the border-width keywords thin, medium and thick to codes 0, 1 and 2, and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class BorderWidth extends CssKeywordMapper {
	/**
	 * Entries are not in code order, so tryParse translates each table index: "medium" sits at
	 * index 0 but stores 1, "thick" at index 1 stores 2, and "thin" at index 2 stores 0.
	 */
	private static final NameTable keywords = new NameTable("medium", "thick", "thin");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "thin";
		case 1:
			return "medium";
		case 2:
			return "thick";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Throws ArgumentException instead of returning false when the input is not in the table.
	 */
	@Override
	public boolean tryParse(String strValue, int[] rf) {
		switch (keywords.indexOf(StringHelper.normalize(strValue))) {
		case 0:
			rf[0] = 1;
			return true;
		case 1:
			rf[0] = 2;
			return true;
		case 2:
			rf[0] = 0;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
