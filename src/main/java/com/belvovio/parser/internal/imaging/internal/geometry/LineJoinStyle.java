package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.EnumBase;

/**
 * Defines possible joining styles for line.
 */
public final class LineJoinStyle extends EnumBase
{
	/**
	 * A mitered join.
	 */
	public static final int Miter = 0;
	/**
	 * A beveled join. This produces a diagonal corner.
	 */
	public static final int Bevel = 1;
	/**
	 * A circular round join. This produces a smooth, circular arc between the lines.
	 */
	public static final int Round = 2;
	/**
	 * A mitered join clipped to the miter limit.
	 */
	public static final int MiterClipped = 3;
	static
	{
		// Registers the names and values for EnumBase lookup; they must stay equal to the
		// constants above.
		EnumBase.register(new EnumRegistration(LineJoinStyle.class, Integer.class) { {
			addConstant("Miter", 0L);
			addConstant("Bevel", 1L);
			addConstant("Round", 2L);
			addConstant("MiterClipped", 3L);
		}});
	}

	/**
	 * Inverts joining style.
	 * @param join LineJoin who need inverting.
	 * @return Inverted LineJoin.
	 */
	public static int invertJoin(int join)
	{
		// Only Bevel and Round swap; Miter, MiterClipped and any unknown value give Miter.
		switch (join)
		{
			case com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle.Bevel:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle.Round;
				}

			case com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle.Round:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle.Bevel;
				}

			default:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle.Miter;
				}

		}
	}
}
