/*
 * Registers SlideDirection with EnumBase at class initialization, with Reverse as 0 and Forward as
 * 1, in that order; the private constructor blocks instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class SlideDirection extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(SlideDirection.class, Integer.class)
		{
			{
				addConstant("Reverse", 0L);
				addConstant("Forward", 1L);

			}
		});
	}

	private SlideDirection() {
	}
}
