package com.belvovio.parser.internal.c.a.p.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 Specifies the degree to which a font has been stretched compared to a
 font&#39;s normal aspect ratio.
*/
public final class FontStretch extends EnumBase
{
	/**
	 Ultra-condensed.
	*/
	public static final int ULTRA_CONDENSED = 1;
	
	/**
	 Extra-condensed.
	*/
	public static final int EXTRA_CONDENSED = 2;
	
	/**
	 Condensed.
	*/
	public static final int CONDENSED = 3;
	
	/**
	 Semi-condensed.
	*/
	public static final int SEMI_CONDENSED = 4;
	
	/**
	 The font should be displayed normally.
	*/
	public static final int NORMAL = 5;
	
	/**
	 Semi-expanded.
	*/
	public static final int SEMI_EXPANDED = 6;
	
	/**
	 Expanded.
	*/
	public static final int EXPANDED = 7;
	
	/**
	 Extra-expanded.
	*/
	public static final int EXTRA_EXPANDED = 8;
	
	/**
	 Ultra-expanded.
	*/
	public static final int ULTRA_EXPANDED = 9;
	
	/**
	 * Registers each constant under a name for EnumBase lookups; the numbers 1 to 9 match those
	 * returned by FontStretchConverter.
	 */
	static
	{
		register(new EnumRegistration(FontStretch.class, Integer.class) {{
			addConstant("UltraCondensed", ULTRA_CONDENSED);
			addConstant("ExtraCondensed", EXTRA_CONDENSED);
			addConstant("Condensed", CONDENSED);
			addConstant("SemiCondensed", SEMI_CONDENSED);
			addConstant("Normal", NORMAL);
			addConstant("SemiExpanded", SEMI_EXPANDED);
			addConstant("Expanded", EXPANDED);
			addConstant("ExtraExpanded", EXTRA_EXPANDED);
			addConstant("UltraExpanded", ULTRA_EXPANDED);
		}});
	}
	
	private FontStretch()
	{
		// Prevent instantiation of this class.
	}
	
}
