/*
 * Defines three int constants for the grayscale modes and registers them by name with EnumBase in
 * a static block. ColorConverter switches on these values. The private constructor keeps the class
 * from being instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/// <summary>Defines the grayscale mode.</summary>
public final class GrayscaleMode extends EnumBase
{
	/// <summary>None</summary>
	public static final int NONE = 0;
	/// <summary>Grayscale</summary>
	public static final int GRAYSCALE = 1;
	/// <summary>BlackAndWhite</summary>
	public static final int BLACK_AND_WHITE = 2;

	static
	{
		EnumBase.register(new EnumBase.EnumRegistration(GrayscaleMode.class, Integer.class)
		{
			{
			addValue("None", NONE);
			addValue("Grayscale", GRAYSCALE);
			addValue("BlackAndWhite", BLACK_AND_WHITE);
			}
		});
	}

	private GrayscaleMode()
	{
	}
}
