/*
 * Maps the five break-control keywords none, first, last, force-end and allow-end to codes 0
 * through 4 and back, each code being the keyword's position in the keywords table.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class BreakControl extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("none", "first", "last", "force-end", "allow-end");

	/**
	 * Any code outside 0 to 4, including negatives, throws ArgumentException.
	 */
	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "none";
		case 1:
			return "first";
		case 2:
			return "last";
		case 3:
			return "force-end";
		case 4:
			return "allow-end";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * On a match, stores the index in rf[0] and returns true, so "force-end" gives 3. Other input
	 * throws ArgumentException, and the method never returns false.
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
			throw new ArgumentException("value");
		}
	}
}
