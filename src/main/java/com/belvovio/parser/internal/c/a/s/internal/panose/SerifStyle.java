/*
 * Registers names for the serif-style byte read by Panose.getSerifStyle, so EnumBase.getName can
 * label it.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class SerifStyle extends EnumBase {
	static {
		register(new PlainEnumInfo(SerifStyle.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				// Values 2 to 10 name serif shapes and 11 to 13 sans forms, followed by Flared at
				// 14 and Rounded at 15.
				addConstant("Cove", 2L);
				addConstant("ObtuseCove", 3L);
				addConstant("SquareCove", 4L);
				addConstant("ObtuseSquareCove", 5L);
				addConstant("Square", 6L);
				addConstant("Thin", 7L);
				addConstant("Bone", 8L);
				addConstant("Exaggerated", 9L);
				addConstant("Triangle", 10L);
				addConstant("NormalSans", 11L);
				addConstant("ObtuseSans", 12L);
				addConstant("PerpSans", 13L);
				addConstant("Flared", 14L);
				addConstant("Rounded", 15L);
			}
		});
	}
}
