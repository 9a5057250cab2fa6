/*
 * Registers LineHeightBasis with EnumBase on class initialization, numbering InlineLineHeight,
 * BlockLineHeight, MaxHeight and GridHeight 0 to 3; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class LineHeightBasis extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(LineHeightBasis.class, Integer.class)
		{
			{
				addConstant("InlineLineHeight", 0L);
				addConstant("BlockLineHeight", 1L);
				addConstant("MaxHeight", 2L);
				addConstant("GridHeight", 3L);

			}
		});
	}

	private LineHeightBasis() {
	}
}
