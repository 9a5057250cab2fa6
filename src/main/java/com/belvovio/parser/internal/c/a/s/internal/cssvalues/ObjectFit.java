/*
 * Maps the five object-fit keywords fill, contain, cover, none and scale-down to codes 0 to 4 and
 * back, each code equal to its position in the keywords table.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class ObjectFit extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("fill", "contain", "cover", "none", "scale-down");

	/**
	 * Codes outside 0 to 4 throw ArgumentException.
	 */
	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "fill";
		case 1:
			return "contain";
		case 2:
			return "cover";
		case 3:
			return "none";
		case 4:
			return "scale-down";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Stores the matched index in rf[0] and returns true, so "cover" gives 2. Input not in the
	 * table throws ArgumentException.
	 */
	@Override
	public boolean tryParse(String strValue, int[] rf) {
		switch (keywords.indexOf(StringHelper.normalize(strValue))) {
		case 0:
			rf[0] = 0;
			return true;
		case 1:
			rf[0] = 1;
			return true;
		case 2:
			rf[0] = 2;
			return true;
		case 3:
			rf[0] = 3;
			return true;
		case 4:
			rf[0] = 4;
			return true;
		default:
			throw new ArgumentException("token");
		}
	}
}
