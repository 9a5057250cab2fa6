/*
 * Registers BackgroundAttachment with EnumBase on class initialization, with Scroll as 0 and Fixed
 * as 1; the class only holds this registration and cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class BackgroundAttachment extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(BackgroundAttachment.class, Integer.class)
		{
			{
				addConstant("Scroll", 0L);
				addConstant("Fixed", 1L);

			}
		});
	}

	private BackgroundAttachment() {
	}
}
