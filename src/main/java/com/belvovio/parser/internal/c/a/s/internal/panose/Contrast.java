/*
 * Registers names for the contrast byte read by Panose.getContrast, from 0 (Any) through 9
 * (VeryHigh), so EnumBase.getName can label it.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class Contrast extends EnumBase {
	static {
		register(new PlainEnumInfo(Contrast.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				addConstant("None", 2L);
				addConstant("VeryLow", 3L);
				addConstant("Low", 4L);
				addConstant("MediumLow", 5L);
				addConstant("Medium", 6L);
				addConstant("MediumHigh", 7L);
				addConstant("High", 8L);
				addConstant("VeryHigh", 9L);
			}
		});
	}
}
