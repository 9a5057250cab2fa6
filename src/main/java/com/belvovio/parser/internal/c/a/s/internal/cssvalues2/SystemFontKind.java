/*
 * Registers SystemFontKind with EnumBase when the class initializes, giving six names, Caption
 * through StatusBar, consecutive values 0 to 5; the private constructor prevents outside
 * instantiation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class SystemFontKind extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(SystemFontKind.class, Integer.class)
		{
			{
				addConstant("Caption", 0L);
				addConstant("Icon", 1L);
				addConstant("Menu", 2L);
				addConstant("MessageBox", 3L);
				addConstant("SmallCaption", 4L);
				addConstant("StatusBar", 5L);

			}
		});
	}

	private SystemFontKind() {
	}
}
