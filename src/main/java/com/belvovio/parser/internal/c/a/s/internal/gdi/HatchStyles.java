/*
 * Registers twelve hatch pattern names, HS_HORIZONTAL through HS_DITHEREDBKCLR, as Long constants
 * with the EnumBase registry through an anonymous PlainEnumInfo built in a static initializer.
 */
package com.belvovio.parser.internal.c.a.s.internal.gdi;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Specifies the different patterns available with <see cref="T:System.Drawing.Drawing2D.HatchBrush"/>.
 * 
 */
public final class HatchStyles extends EnumBase
{
	static
	{
		/**
		 * Specifies the different patterns available with <see cref="T:System.Drawing.Drawing2D.HatchBrush"/>.
		 * 
		 */
		EnumBase.register(new PlainEnumInfo(HatchStyles.class, Long.class)
		{
			{
				// Values are consecutive from 0x0 to 0xB, with each name taking exactly one code.
				addConstant("HS_HORIZONTAL", 0x0L);
				addConstant("HS_VERTICAL", 0x1L);
				addConstant("HS_FDIAGONAL", 0x2L);
				addConstant("HS_BDIAGONAL", 0x3L);
				addConstant("HS_CROSS", 0x4L);
				addConstant("HS_DIAGCROSS", 0x5L);
				addConstant("HS_SOLIDCLR", 0x6L);
				addConstant("HS_DITHEREDCLR", 0x7L);
				addConstant("HS_SOLIDTEXTCLR", 0x8L);
				addConstant("HS_DITHEREDTEXTCLR", 0x9L);
				addConstant("HS_SOLIDBKCLR", 0xAL);
				addConstant("HS_DITHEREDBKCLR", 0xBL);
			}
		});
	}
	
	/**
	 * The constructor is private so no instance is made; the class exists for its static
	 * registration.
	 */
	private HatchStyles()
	{
		
	}
}
