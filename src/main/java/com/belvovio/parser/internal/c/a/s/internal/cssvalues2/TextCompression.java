/*
 * Registers TextCompression with EnumBase at class initialization, with Auto, Compress, UseGlyphs
 * and NoCompress as 0 to 3; the private constructor stops instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class TextCompression extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(TextCompression.class, Integer.class)
		{
			{
				addConstant("Auto", 0L);
				addConstant("Compress", 1L);
				addConstant("UseGlyphs", 2L);
				addConstant("NoCompress", 3L);

			}
		});
	}

	private TextCompression() {
	}
}
