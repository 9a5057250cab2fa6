/*
 * Maps the six flex content alignment keywords to codes 0 to 5 and back, each code being the
 * keyword's position in the keywords table, so "space-between" is 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class FlexContentAlign extends CssKeywordMapper {
	/**
	 * The position of each keyword here is the code tryParse stores, so this order and the cases
	 * in toKeyword must stay aligned.
	 */
	private static final NameTable keywords = new NameTable("flex-start", "flex-end", "center", "space-between", 
			"space-around", "stretch");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "flex-start";
		case 1:
			return "flex-end";
		case 2:
			return "center";
		case 3:
			return "space-between";
		case 4:
			return "space-around";
		case 5:
			return "stretch";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the code into rf[0] and returns true. Input that is not one of the six keywords
	 * throws ArgumentException.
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
		case 5:
			rf[0] = 5;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
