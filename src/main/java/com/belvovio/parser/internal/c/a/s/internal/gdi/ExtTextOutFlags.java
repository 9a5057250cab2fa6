package com.belvovio.parser.internal.c.a.s.internal.gdi;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Values that specify the type of text-output operation to be performed.
 */
public final class ExtTextOutFlags extends EnumBase
{
	static
	{
		/**
		 * Values that specify the type of text-output operation to be performed.
		 */
		EnumBase.register(new FlagsEnumInfo(ExtTextOutFlags.class, Long.class)
		{
			{
				addConstant("ETO_OPAQUE", 0x0002L);
				addConstant("ETO_CLIPPED", 0x0004L);
				addConstant("ETO_GLYPH_INDEX", 0x0010L);
				addConstant("ETO_RTLREADING", 0x0080L);
				addConstant("ETO_NO_RECT", 0x0100L);
				addConstant("ETO_SMALL_CHARS", 0x0200L);
				addConstant("ETO_NUMERICSLOCAL", 0x0400L);
				addConstant("ETO_NUMERICSLATIN", 0x0800L);
				addConstant("ETO_IGNORELANGUAGE", 0x1000L);
				addConstant("ETO_PDY", 0x2000L);
				// This bit lies above 16 bits, so the values are held in a long.
				addConstant("ETO_REVERSE_INDEX_MAP", 0x10000L);
			}
		});
	}
	
	private ExtTextOutFlags()
	{
		
	}
}
