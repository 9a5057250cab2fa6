/*
 * Registers TextEmphasisStyle with EnumBase when the class initializes, numbering eight names from
 * None at 0 to Sesame at 7; names are registered exactly as written, including the hyphen in
 * Double-Circle, and no instances can be made.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class TextEmphasisStyle extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(TextEmphasisStyle.class, Integer.class)
		{
			{
				addConstant("None", 0L);
				addConstant("Filled", 1L);
				addConstant("Open", 2L);
				addConstant("Dot", 3L);
				addConstant("Circle", 4L);
				addConstant("Double-Circle", 5L);
				addConstant("Triangle", 6L);
				addConstant("Sesame", 7L);

			}
		});
	}

	private TextEmphasisStyle() {
	}
}
