/*
 * Registers FontNumericVariant with EnumBase when the class initializes, assigning nine names
 * consecutive values from Normal at 0 to SlashedZero at 8; no instances can be created because the
 * constructor is private.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class FontNumericVariant extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(FontNumericVariant.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("LiningNums", 1L);
				addConstant("OldstyleNums", 2L);
				addConstant("ProportionalNums", 3L);
				addConstant("TabularNums", 4L);
				addConstant("DiagonalFractions", 5L);
				addConstant("StackedFractions", 6L);
				addConstant("Ordinal", 7L);
				addConstant("SlashedZero", 8L);

			}
		});
	}

	private FontNumericVariant() {
	}
}
