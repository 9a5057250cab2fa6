/*
 * Registers FontWeight with EnumBase at class initialization, numbering Normal, Bold, Bolder and
 * Lighter 0 to 3; the private constructor keeps the class uninstantiable.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class FontWeight extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(FontWeight.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("Bold", 1L);
				addConstant("Bolder", 2L);
				addConstant("Lighter", 3L);

			}
		});
	}

	private FontWeight() {
	}
}
