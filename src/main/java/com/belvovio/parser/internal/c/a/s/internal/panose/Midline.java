/*
 * Registers names for the midline byte returned by Panose.getMidline, for EnumBase.getName.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class Midline extends EnumBase {
	static {
		register(new PlainEnumInfo(Midline.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				// From 2 on, each group of three values runs Trimmed, Pointed, Serifed, under
				// Standard, High, Constant and Low in turn; for example 8 is Constant_Trimmed.
				addConstant("Standard_Trimmed", 2L);
				addConstant("Standard_Pointed", 3L);
				addConstant("Standard_Serifed", 4L);
				addConstant("High_Trimmed", 5L);
				addConstant("High_Pointed", 6L);
				addConstant("High_Serifed", 7L);
				addConstant("Constant_Trimmed", 8L);
				addConstant("Constant_Pointed", 9L);
				addConstant("Constant_Serifed", 10L);
				addConstant("Low_Trimmed", 11L);
				addConstant("Low_Pointed", 12L);
				addConstant("Low_Serifed", 13L);
			}
		});
	}
}
