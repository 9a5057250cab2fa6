/*
 * Maps the three background-clip keywords to codes 0 to 2 and back, with each code equal to the
 * keyword's position in the keywords table, so "padding-box" parses to 1 and toKeyword(1) returns
 * "padding-box".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class BackgroundClip extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("content-box", "padding-box", "border-box");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "content-box";
		case 1:
			return "padding-box";
		case 2:
			return "border-box";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the code to rf[0] and returns true. Unrecognized input throws ArgumentException, so
	 * false is never returned.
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
