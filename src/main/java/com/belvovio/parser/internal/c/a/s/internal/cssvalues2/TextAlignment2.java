/*
 * Registers TextAlignment2 with EnumBase on class initialization, numbering seven names from Auto
 * at 0 through Left, Center and Right to LineEdge at 6; the private constructor keeps the class
 * uninstantiable.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class TextAlignment2 extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(TextAlignment2.class, Integer.class)
		{
			{
				addConstant("Auto", 0L);
				addConstant("Left", 1L);
				addConstant("Center", 2L);
				addConstant("Right", 3L);
				addConstant("DistributeLetter", 4L);
				addConstant("DistributeSpace", 5L);
				addConstant("LineEdge", 6L);

			}
		});
	}

	private TextAlignment2() {
	}
}
