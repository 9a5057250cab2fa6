/*
 * Registers names for the letterform byte returned by Panose.getLetterform, which Panose.toString
 * labels through EnumBase.getName.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class Letterform extends EnumBase {
	static {
		register(new PlainEnumInfo(Letterform.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				// Values 2 to 8 are Normal shapes and 9 to 15 the matching Oblique shapes in the
				// same order, so adding 7 to a Normal value gives its Oblique form.
				addConstant("Normal_Contact", 2L);
				addConstant("Normal_Weighted", 3L);
				addConstant("Normal_Boxed", 4L);
				addConstant("Normal_Flattened", 5L);
				addConstant("Normal_Rounded", 6L);
				addConstant("Normal_OffCenter", 7L);
				addConstant("Normal_Square", 8L);
				addConstant("Oblique_Contact", 9L);
				addConstant("Oblique_Weighted", 10L);
				addConstant("Oblique_Boxed", 11L);
				addConstant("Oblique_Flattened", 12L);
				addConstant("Oblique_Rounded", 13L);
				addConstant("Oblique_OffCenter", 14L);
				addConstant("Oblique_Square", 15L);
			}
		});
	}
}
