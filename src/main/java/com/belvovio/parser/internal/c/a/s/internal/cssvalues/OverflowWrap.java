/*
 * Maps the overflow-wrap keywords to codes, "normal" to 0 and "break-word" to 1, and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class OverflowWrap extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("normal", "break-word");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "normal";
		case 1:
			return "break-word";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the matched index to rf[0], which must hold at least one element, and returns true.
	 * Any other input throws ArgumentException.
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
		default:
			throw new ArgumentException("value");
		}
	}
}
