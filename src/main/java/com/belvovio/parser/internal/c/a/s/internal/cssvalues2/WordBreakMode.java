/*
 * Registers WordBreakMode with EnumBase at class initialization: Normal is 0, BreakAll 1 and
 * KeepAll 2; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class WordBreakMode extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(WordBreakMode.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("BreakAll", 1L);
				addConstant("KeepAll", 2L);

			}
		});
	}

	private WordBreakMode() {
	}
}
