/*
 * Registers NumberingMode with EnumBase on class initialization, with Digits as 0 and Continuous
 * as 1; the private constructor stops instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class NumberingMode extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(NumberingMode.class, Integer.class)
		{
			{
				addConstant("Digits", 0L);
				addConstant("Continuous", 1L);

			}
		});
	}

	private NumberingMode() {
	}
}
