/*
 * Registers BoxSizing with EnumBase at class initialization: BorderBox is 0, PaddingBox 1 and
 * ContentBox 2; the private constructor keeps callers from creating instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class BoxSizing extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(BoxSizing.class, Integer.class)
		{
			{
				addConstant("BorderBox", 0L);
				addConstant("PaddingBox", 1L);
				addConstant("ContentBox", 2L);

			}
		});
	}

	private BoxSizing() {
	}
}
