/*
 * Registers ResamplingQuality with EnumBase on class initialization, numbering five levels from
 * XLow at 0 up to XHigh at 4, so values rise with the named level; no instances can be made.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class ResamplingQuality extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(ResamplingQuality.class, Integer.class)
		{
			{
				addConstant("XLow", 0L);
				addConstant("Low", 1L);
				addConstant("Medium", 2L);
				addConstant("High", 3L);
				addConstant("XHigh", 4L);

			}
		});
	}

	private ResamplingQuality() {
	}
}
