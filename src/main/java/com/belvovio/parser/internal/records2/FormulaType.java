/*
 * Registers seventeen named integer constants with EnumBase, from Sum as 0 through Tan as 16. The
 * private constructor prevents instances, so only the registered values are used.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class FormulaType extends EnumBase {
			
	static {
		register(new EnumBase.PlainEnumInfo(FormulaType.class, Integer.class) {{
			addConstant("Sum", 0L);
			addConstant("Product", 1L);
			addConstant("Mid", 2L);
			addConstant("Absolute", 3L);
			addConstant("Min", 4L);
			addConstant("Max", 5L);
			addConstant("If", 6L);
			addConstant("Mod", 7L);
			addConstant("ATan2", 8L);
			addConstant("Sin", 9L);
			addConstant("Cos", 10L);
			addConstant("CosATan2", 11L);
			addConstant("SinATan2", 12L);
			addConstant("Sqrt", 13L);
			addConstant("SumAngle", 14L);
			addConstant("Ellipse", 15L);
			addConstant("Tan", 16L);
		}});
	}

	private FormulaType() {}
}
