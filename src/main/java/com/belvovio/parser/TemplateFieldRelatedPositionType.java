package com.belvovio.parser;

/**
 * Defines template field position types, relative to the related field.
 */
public final class TemplateFieldRelatedPositionType extends com.belvovio.parser.internal.c.a.ms.System.r
{
	/**
	* Left side.
	*/
	public static final int Left = 1;

	/**
	* Top side.
	*/
	public static final int Top = 2;

	/**
	* Right side.
	*/
	public static final int Right = 4;

	/**
	* Bottom side.
	*/
	public static final int Bottom = 8;

	static
	{
		// This registration uses a different helper than TemplateFieldPositionType; the values are
		// distinct powers of two, so they can be read as single bits.
		register(new com.belvovio.parser.internal.c.a.ms.System.r.c(TemplateFieldRelatedPositionType.class, Integer.class) 
		{{
			addConstant("Left", Left);
			addConstant("Top", Top);
			addConstant("Right", Right);
			addConstant("Bottom", Bottom);
		}});
	}

	private TemplateFieldRelatedPositionType()
	{
	}
}
