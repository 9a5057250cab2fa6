/*
 * Registers TimingFunction with EnumBase on class initialization, giving six names from Linear at
 * 0 to CubicBezier at 5 consecutive values; the private constructor blocks instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class TimingFunction extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(TimingFunction.class, Integer.class)
		{
			{
				addConstant("Linear", 0L);
				addConstant("Ease", 1L);
				addConstant("EaseIn", 2L);
				addConstant("EaseOut", 3L);
				addConstant("EaseInOut", 4L);
				addConstant("CubicBezier", 5L);

			}
		});
	}

	private TimingFunction() {
	}
}
