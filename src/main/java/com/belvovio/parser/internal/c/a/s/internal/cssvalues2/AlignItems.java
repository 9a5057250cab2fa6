/*
 * Registers AlignItems with EnumBase when the class initializes, pairing five names, FlexStart to
 * Stretch, with values 0 to 4; the private constructor blocks outside instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class AlignItems extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(AlignItems.class, Integer.class)
		{
			{
				addConstant("FlexStart", 0L);
				addConstant("FlexEnd", 1L);
				addConstant("Center", 2L);
				addConstant("Baseline", 3L);
				addConstant("Stretch", 4L);

			}
		});
	}

	private AlignItems() {
	}
}
