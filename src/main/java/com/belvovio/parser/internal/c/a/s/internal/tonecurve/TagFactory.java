/*
 * Creates an empty tag object for a numeric tag-type signature. Any type not listed throws
 * NotSupportedException, and the message shows the type as text from ColorMath.toTagString.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TagFactory {
	public static ColorTag create(int tagType) {
		switch (tagType) {
			case 1482250784: return new Lut16Tag();
			case 1668641398: return new Lut8Tag();
			case 1832993312: return new LutAToBTag();
			case 1833058592: return new ToneCurve2();
			case 1835430961: return new XyzTag();
			case 1835430962: return new LookupTable();
			case 1885434465: return new FormatEntry();
		}

		throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported",
				new Object[] { ColorMath.toTagString(tagType) }));
	}
}
