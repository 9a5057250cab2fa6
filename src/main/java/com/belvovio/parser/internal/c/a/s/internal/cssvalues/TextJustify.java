/*
 * Converts between the seven text-justify keywords and the codes 0 to 6, in both directions. A
 * keyword's code is its position in the keywords table, so "inter-cluster" parses to 4 and
 * toKeyword(4) returns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class TextJustify extends CssKeywordMapper {
	/**
	 * Entry order here fixes the parsed codes and has to agree with the cases in toKeyword.
	 */
	private static final NameTable keywords = new NameTable("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", 
			"distribute", "kashida");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "auto";
		case 1:
			return "none";
		case 2:
			return "inter-word";
		case 3:
			return "inter-ideograph";
		case 4:
			return "inter-cluster";
		case 5:
			return "distribute";
		case 6:
			return "kashida";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Writes the code into rf[0], which needs at least one element, and returns true. Input
	 * outside the table throws ArgumentException.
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
			throw new ArgumentException("value");
		}
	}
}
