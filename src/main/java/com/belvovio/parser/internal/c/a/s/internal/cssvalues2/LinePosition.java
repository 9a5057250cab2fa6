/*
 * Registers LinePosition with EnumBase at class initialization, with Over, Under, Right and Left
 * as 0 to 3 in that order; callers cannot instantiate it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class LinePosition extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(LinePosition.class, Integer.class)
		{
			{
				addConstant("Over", 0L);
				addConstant("Under", 1L);
				addConstant("Right", 2L);
				addConstant("Left", 3L);

			}
		});
	}

	private LinePosition() {
	}
}
