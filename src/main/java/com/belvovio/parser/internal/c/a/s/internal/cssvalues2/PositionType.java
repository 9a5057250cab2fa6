/*
 * Registers PositionType with EnumBase when the class initializes, numbering Static, Relative,
 * Absolute and Fixed 0 to 3; the private constructor means the class is never instantiated.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class PositionType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(PositionType.class, Integer.class)
		{
			{
				addConstant("Static", 0L);
				addConstant("Relative", 1L);
				addConstant("Absolute", 2L);
				addConstant("Fixed", 3L);

			}
		});
	}

	private PositionType() {
	}
}
