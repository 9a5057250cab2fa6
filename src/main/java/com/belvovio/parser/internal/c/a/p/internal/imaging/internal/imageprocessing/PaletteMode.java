package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Palette handling modes as int constants registered with their display names.
 */
public final class PaletteMode extends EnumBase {
	public static final int PALETTE_IGNORE = 0; 
	public static final int PALETTE_CONVERSION = 1; 
	public static final int CUSTOM_CONVERTER = 2;
	
	private static class PaletteModeReg extends EnumRegistration
	{
		PaletteModeReg()
		{
			super(PaletteMode.class, Integer.class);
		}

		{
			addConstant("PaletteIgnore", PALETTE_IGNORE);
			addConstant("PaletteConversion", PALETTE_CONVERSION);
			addConstant("CustomConverter", CUSTOM_CONVERTER);
		}
	}

	static
	{
		EnumBase.register(new PaletteModeReg());
	}

	private PaletteMode()
	{
	}

}
