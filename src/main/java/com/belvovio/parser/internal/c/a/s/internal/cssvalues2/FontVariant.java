/*
 * Registers FontVariant with EnumBase on class initialization, with Normal as 0 and SmallCaps as
 * 1; the private constructor stops outside instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class FontVariant extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(FontVariant.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("SmallCaps", 1L);

			}
		});
	}

	private FontVariant() {
	}
}
