/*
 * Registers JustifyContent with EnumBase when the class initializes, giving five names, FlexStart
 * through SpaceAround, the values 0 to 4 in order; the private constructor blocks instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class JustifyContent extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(JustifyContent.class, Integer.class)
		{
			{
				addConstant("FlexStart", 0L);
				addConstant("FlexEnd", 1L);
				addConstant("Center", 2L);
				addConstant("SpaceBetween", 3L);
				addConstant("SpaceAround", 4L);

			}
		});
	}

	private JustifyContent() {
	}
}
