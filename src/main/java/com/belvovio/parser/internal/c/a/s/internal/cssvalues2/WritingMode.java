/*
 * Registers WritingMode with EnumBase when the class initializes, numbering HorizontalTb,
 * VerticalRl and VerticalLr 0 to 2; the class cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class WritingMode extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(WritingMode.class, Integer.class)
		{
			{
				addConstant("HorizontalTb", 0L);
				addConstant("VerticalRl", 1L);
				addConstant("VerticalLr", 2L);

			}
		});
	}

	private WritingMode() {
	}
}
