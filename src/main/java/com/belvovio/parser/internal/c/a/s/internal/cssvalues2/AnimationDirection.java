/*
 * Registers AnimationDirection with EnumBase in its static initializer, giving Normal, Reverse,
 * Alternate and AlternateReverse the values 0 to 3; the private constructor means no instances are
 * made.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class AnimationDirection extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(AnimationDirection.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("Reverse", 1L);
				addConstant("Alternate", 2L);
				addConstant("AlternateReverse", 3L);

			}
		});
	}

	private AnimationDirection() {
	}
}
