/*
 * Maps the page orientation keywords auto, landscape and portrait to codes 0, 1 and 2 and back,
 * each code matching the keyword's position in the keywords table.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class PageOrientation extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("auto", "landscape", "portrait");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "auto";
		case 1:
			return "landscape";
		case 2:
			return "portrait";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Stores the code in rf[0] and returns true, so "portrait" yields 2. Unmatched input throws
	 * ArgumentException.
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
		default:
			throw new ArgumentException("value");
		}
	}
}
