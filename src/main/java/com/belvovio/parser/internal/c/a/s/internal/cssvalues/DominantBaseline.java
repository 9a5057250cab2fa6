/*
 * Converts between the twelve dominant-baseline keywords and the codes 0 to 11, in both
 * directions. Each code is the keyword's position in the keywords table, so "central" parses to 8
 * and toKeyword(8) gives back "central".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class DominantBaseline extends CssKeywordMapper {
	/**
	 * Table order defines the codes tryParse returns and must agree with the cases in toKeyword.
	 */
	private static final NameTable keywords = new NameTable("auto", "use-script", "no-change", "reset-size", "alphabetic", 
			"hanging", "ideographic", "mathematical", "central", "middle", "text-after-edge", "text-before-edge");

	/**
	 * Throws ArgumentException for any code outside 0 to 11.
	 */
	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "auto";
		case 1:
			return "use-script";
		case 2:
			return "no-change";
		case 3:
			return "reset-size";
		case 4:
			return "alphabetic";
		case 5:
			return "hanging";
		case 6:
			return "ideographic";
		case 7:
			return "mathematical";
		case 8:
			return "central";
		case 9:
			return "middle";
		case 10:
			return "text-after-edge";
		case 11:
			return "text-before-edge";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * On a match, writes the index to rf[0] and returns true; for example, "text-before-edge"
	 * stores 11. Input not in the table throws ArgumentException.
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
		case 7:
			rf[0] = 7;
			return true;
		case 8:
			rf[0] = 8;
			return true;
		case 9:
			rf[0] = 9;
			return true;
		case 10:
			rf[0] = 10;
			return true;
		case 11:
			rf[0] = 11;
			return true;
		default:
			throw new ArgumentException("token");
		}
	}
}
