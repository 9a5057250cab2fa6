/*
 * Maps the two list-position keywords to codes, "outside" to 0 and "inside" to 1, and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class ScanlineList extends CssKeywordMapper {
	/**
	 * Table order is the reverse of code order, so tryParse swaps the indexes: "inside" at index 0
	 * stores 1, and "outside" at index 1 stores 0. Unknown input throws ArgumentException.
	 */
	private static final NameTable keywords = new NameTable("inside", "outside");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "outside";
		case 1:
			return "inside";
		default:
			throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String strValue, int[] rf) {
		switch (keywords.indexOf(StringHelper.normalize(strValue))) {
		case 0:
			rf[0] = 1;
			return true;
		case 1:
			rf[0] = 0;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
