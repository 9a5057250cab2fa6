/*
 * Registers as a flagged enum the names and bit values of the format flags that StringFormat2
 * tests, and StringFormat2 passes this class with its flags to EnumExtensions.toString.
 */
package com.belvovio.parser.internal.bitmap;

public final class StringFormatFlags extends com.belvovio.parser.internal.c.a.ms.System.Enum
{
	static
	{
		register(new FlaggedEnum(StringFormatFlags.class, Integer.class)
		{
			{
				addConstant("DirectionRightToLeft", 0x1);
				addConstant("DirectionVertical", 0x2);
				addConstant("DisplayFormatControl", 0x20);
				addConstant("FitBlackBox", 0x4);
				addConstant("LineLimit", 0x2000);
				addConstant("MeasureTrailingSpaces", 0x800);
				addConstant("NoClip", 0x4000);
				addConstant("NoFontFallback", 0x400);
				addConstant("NoWrap", 0x1000);
			}
		});
	}
}
