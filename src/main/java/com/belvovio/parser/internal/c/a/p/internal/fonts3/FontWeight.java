/*
 * Integer font-weight constants at each hundred from 100 to 900, registered with EnumBase under
 * names that carry the number. FontWeightConverter produces only these nine values.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 Enumerates the possible weights of a font.
*/
public final class FontWeight extends EnumBase
{
	/**
	 Thin.
	*/
	public static final int THIN = 100;
	
	/**
	 Extra-light.
	*/
	public static final int EXTRA_LIGHT = 200;
	
	/**
	 Light.
	*/
	public static final int LIGHT = 300;
	
	/**
	 Normal.
	*/
	public static final int NORMAL = 400;
	
	/**
	 Medium.
	*/
	public static final int MEDIUM = 500;
	
	/**
	 Semi-bold.
	*/
	public static final int SEMI_BOLD = 600;
	
	/**
	 Bold.
	*/
	public static final int BOLD = 700;
	
	/**
	 Extra-bold.
	*/
	public static final int EXTRA_BOLD = 800;
	
	/**
	 Black.
	*/
	public static final int BLACK = 900;
	
	/**
	 * Runs once when the class is initialised. It maps each name to its constant, so "Bold700"
	 * maps to 700, and each name's numeric suffix equals its value.
	 */
	static
	{
		register(new EnumRegistration(FontWeight.class, Integer.class) {{
			addConstant("Thin100", THIN);
			addConstant("ExtraLight200", EXTRA_LIGHT);
			addConstant("Light300", LIGHT);
			addConstant("Normal400", NORMAL);
			addConstant("Medium500", MEDIUM);
			addConstant("SemiBold600", SEMI_BOLD);
			addConstant("Bold700", BOLD);
			addConstant("ExtraBold800", EXTRA_BOLD);
			addConstant("Black900", BLACK);
		}});
	}
	
	/**
	 * Only the static constants are used, so the class has no instances.
	 */
	private FontWeight()
	{
		// Prevent instantiation of this class.
	}
	
}
