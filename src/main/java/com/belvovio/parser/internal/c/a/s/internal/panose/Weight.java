/*
 * Registers names for the weight byte read by Panose.getWeight, from 0 (Any) through 11 (Nord),
 * for use by EnumBase.getName in Panose.toString.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class Weight extends EnumBase {	
	static {
		register(new PlainEnumInfo(Weight.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				addConstant("VeryLight", 2L);
				addConstant("Light", 3L);
				addConstant("Thin", 4L);
				addConstant("Book", 5L);
				addConstant("Medium", 6L);
				addConstant("Demi", 7L);
				addConstant("Bold", 8L);
				addConstant("Heavy", 9L);
				addConstant("Black", 10L);
				addConstant("Nord", 11L);
			}
		});
	}
}
