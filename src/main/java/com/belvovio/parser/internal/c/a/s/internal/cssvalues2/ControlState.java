/*
 * Registers ControlState with EnumBase when the class initializes, numbering Auto, Normal, Active,
 * Inactive and Disabled 0 to 4 in that order; the private constructor prevents instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class ControlState extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(ControlState.class, Integer.class)
		{
			{
				addConstant("Auto", 0L);
				addConstant("Normal", 1L);
				addConstant("Active", 2L);
				addConstant("Inactive", 3L);
				addConstant("Disabled", 4L);

			}
		});
	}

	private ControlState() {
	}
}
