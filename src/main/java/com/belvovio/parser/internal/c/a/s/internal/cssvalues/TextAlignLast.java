/*
 * Maps the seven text-align-last keywords to codes 0 to 6 and back, each code being the keyword's
 * position in the keywords table, so "distribute-space" is 5 in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class TextAlignLast extends CssKeywordMapper {
	/**
	 * This order sets the codes tryParse returns and must match the cases in toKeyword.
	 */
	private static final NameTable keywords = new NameTable("auto", "left", "center", "right", "distribute-letter",
			"distribute-space", "line-edge");

	/**
	 * Codes below 0 or above 6 throw ArgumentException.
	 */
	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "auto";
		case 1:
			return "left";
		case 2:
			return "center";
		case 3:
			return "right";
		case 4:
			return "distribute-letter";
		case 5:
			return "distribute-space";
		case 6:
			return "line-edge";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * On a match, stores the index in rf[0] and returns true. Other input throws ArgumentException
	 * built with "token", so false is never returned.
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
		case 6:
			rf[0] = 6;
			return true;
		default:
			throw new ArgumentException("token");
		}
	}
}
