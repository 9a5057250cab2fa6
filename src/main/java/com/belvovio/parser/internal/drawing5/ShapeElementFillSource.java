package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Byte-backed enum; the registered names and values must match the constants below.
 */
public final class ShapeElementFillSource extends EnumBase
{
	private ShapeElementFillSource()
	{
	}

	static
	{EnumBase.register(new EnumBase.PlainEnumInfo(ShapeElementFillSource.class, Byte.class)
	{{

			addConstant("NoFill", (long)0);

			addConstant("Shape", (long)1);

			addConstant("Lighten", (long)2);

			addConstant("LightenLess", (long)3);

			addConstant("Darken", (long)4);

			addConstant("DarkenLess", (long)5);
	}});}

	/** 
	 No included fill
	 
	*/
	public static final byte NoFill = 0;

	/** 
	 Shape fill
	 
	*/
	public static final byte Shape = 1;

	/** 
	 The brightest fill color
	 
	*/
	public static final byte Lighten = 2;

	/** 
	 Lighten fill color
	 
	*/
	public static final byte LightenLess = 3;

	/** 
	 Darken fill color
	 
	*/
	public static final byte Darken = 4;

	/** 
	 The darkest fill color
	 
	*/
	public static final byte DarkenLess = 5;
}
