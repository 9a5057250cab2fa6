/*
 * Registers MarqueeBehavior with EnumBase when the class initializes: Scroll is 0, Slide 1 and
 * Alternate 2; the private constructor prevents instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class MarqueeBehavior extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(MarqueeBehavior.class, Integer.class)
		{
			{
				addConstant("Scroll", 0L);
				addConstant("Slide", 1L);
				addConstant("Alternate", 2L);

			}
		});
	}

	private MarqueeBehavior() {
	}
}
