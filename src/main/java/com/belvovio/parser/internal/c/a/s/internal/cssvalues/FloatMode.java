/*
 * Maps the float keywords to the codes left 0, right 1 and none 2, and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class FloatMode extends CssKeywordMapper {
	/**
	 * The table is alphabetical, so tryParse remaps: "left" at index 0 stores 0, "none" at index 1
	 * stores 2, and "right" at index 2 stores 1.
	 */
	private static final NameTable keywords = new NameTable("left", "none", "right");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "left";
		case 1:
			return "right";
		case 2:
			return "none";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Unrecognized input throws ArgumentException, so the method never returns false.
	 */
	@Override
	public boolean tryParse(String strValue, int[] rf) {
		switch (keywords.indexOf(StringHelper.normalize(strValue))) {
		case 0:
			rf[0] = 0;
			return true;
		case 1:
			rf[0] = 2;
			return true;
		case 2:
			rf[0] = 1;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
