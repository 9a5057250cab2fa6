/*
 * Maps the two code-mode keywords to codes, "code" to 0 and "none" to 1, and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class CodeMode extends CssKeywordMapper {
	private static final NameTable keywords = new NameTable("code", "none");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "code";
		case 1:
			return "none";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the matched index into rf[0], which needs at least one element, and returns true.
	 * Input that is not found throws ArgumentException built with "token".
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
			throw new ArgumentException("token");
		}
	}
}
