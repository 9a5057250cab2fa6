/*
 * Maps the resize keywords none, manual and auto to codes 0, 1 and 2 and back, using each
 * keyword's position in the keywords table as its code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class ResizeMode extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("none", "manual", "auto");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "none";
		case 1:
			return "manual";
		case 2:
			return "auto";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the code to rf[0] and returns true, so "auto" yields 2. Any other input throws
	 * ArgumentException rather than returning false.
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
