/*
 * Converts between the eighteen cursor keywords and the integer codes 0 to 17. Both directions
 * follow the order of the keywords table, so a code equals its keyword's table index: "pointer"
 * parses to 3 and toKeyword(3) returns "pointer".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class CursorType extends CssKeywordMapper {
	/**
	 * Adding or moving an entry here shifts the codes tryParse produces, so the cases in toKeyword
	 * must be changed to match.
	 */
	private static final NameTable keywords = new NameTable("auto", "crosshair", "default", "pointer", "move",
			"e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize", "s-resize", "w-resize", "text",
			"wait", "progress", "help", "url");

	/**
	 * Rejects any code outside 0 to 17 with ArgumentException.
	 */
	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "auto";
		case 1:
			return "crosshair";
		case 2:
			return "default";
		case 3:
			return "pointer";
		case 4:
			return "move";
		case 5:
			return "e-resize";
		case 6:
			return "ne-resize";
		case 7:
			return "nw-resize";
		case 8:
			return "n-resize";
		case 9:
			return "se-resize";
		case 10:
			return "sw-resize";
		case 11:
			return "s-resize";
		case 12:
			return "w-resize";
		case 13:
			return "text";
		case 14:
			return "wait";
		case 15:
			return "progress";
		case 16:
			return "help";
		case 17:
			return "url";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Stores the table index of the input in rf[0] and returns true, so "url", the final entry,
	 * yields 17. Any input not in the table throws ArgumentException rather than returning false.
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
		case 12:
			rf[0] = 12;
			return true;
		case 13:
			rf[0] = 13;
			return true;
		case 14:
			rf[0] = 14;
			return true;
		case 15:
			rf[0] = 15;
			return true;
		case 16:
			rf[0] = 16;
			return true;
		case 17:
			rf[0] = 17;
			return true;
		default:
			throw new ArgumentException("token");
		}
	}
}
