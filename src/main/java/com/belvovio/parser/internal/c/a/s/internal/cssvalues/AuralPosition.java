/*
 * Converts between the eleven aural-position keywords and the integer codes 0 to 10, in both
 * directions. Each code equals the keyword's position in the keywords table, so
 * tryParse("far-right") stores 7 and toKeyword(7) returns "far-right".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

public class AuralPosition extends CssKeywordMapper {
	/**
	 * tryParse uses each entry's position here as its code, so reordering entries changes the
	 * parsed values.
	 */
	private static final NameTable keywords = new NameTable("left-side", "far-left", "left", "center-left", "center", 
			"center-right", "right", "far-right", "right-side", "leftwards", "rightwards");

	@Override
	public String toKeyword(int nValue) {
		switch (nValue) {
		case 0:
			return "left-side";
		case 1:
			return "far-left";
		case 2:
			return "left";
		case 3:
			return "center-left";
		case 4:
			return "center";
		case 5:
			return "center-right";
		case 6:
			return "right";
		case 7:
			return "far-right";
		case 8:
			return "right-side";
		case 9:
			return "leftwards";
		case 10:
			return "rightwards";
		default:
			throw new ArgumentException("value");
		}
	}

	/**
	 * Stores the code in rf[0], which must have at least one element, and returns true. Any index
	 * outside 0 to 10 throws ArgumentException rather than returning false.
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
		default:
			throw new ArgumentException("token");
		}
	}
}
