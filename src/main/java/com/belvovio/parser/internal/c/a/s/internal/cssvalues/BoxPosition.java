/*
 * Maps the box-position keywords to the codes left 0, right 1, top 2, bottom 3 and center 4, and
 * back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class BoxPosition extends CssKeywordMapper {
	/**
	 * The table is alphabetical, not in code order, so tryParse remaps each index: "bottom" is
	 * index 0 and stores 3, and "top" is index 4 and stores 2.
	 */
	private static final NameTable keywords = new NameTable("bottom", "center", "left", "right", "top");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "left";
		case 1:
			return "right";
		case 2:
			return "top";
		case 3:
			return "bottom";
		case 4:
			return "center";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * This remapping must stay in step with toKeyword, so that toKeyword of a parsed code returns
	 * the same keyword. Unknown input throws ArgumentException.
	 */
	@Override
	public boolean tryParse(String strValue, int[] rf) {
		switch (keywords.indexOf(StringHelper.normalize(strValue))) {
		case 0:
			rf[0] = 3;
			return true;
		case 1:
			rf[0] = 4;
			return true;
		case 2:
			rf[0] = 0;
			return true;
		case 3:
			rf[0] = 1;
			return true;
		case 4:
			rf[0] = 2;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
