package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.EnumBase;

/**
 * Defines possible anchor styles for line ending.
 */
public final class LineAnchorStyle extends EnumBase
{
	/**
	 * Designates line ends as flat.
	 */
	public static final int Flat = 0x0;
	/**
	 * Designates line ends as square.
	 */
	public static final int Square = 0x1;
	/**
	 * Designates line ends as rounded.
	 */
	public static final int Round = 0x2;
	/**
	 * Designates line ends as triangular.
	 */
	public static final int Triangle = 0x3;
	/**
	 * Specifies no anchor.
	 */
	public static final int NoAnchor = 0x10;
	/**
	 * Specifies a square anchor.
	 */
	public static final int SquareAnchor = 0x11;
	/**
	 * Specifies a round anchor.
	 */
	public static final int RoundAnchor = 0x12;
	/**
	 * Specifies a diamond anchor.
	 */
	public static final int DiamondAnchor = 0x13;
	/**
	 * Specifies an arrow anchor.
	 */
	public static final int ArrowAnchor = 0x14;
	/**
	 * Specifies masking for noncustom anchors.
	 */
	public static final int AnchorMask = 0xf0;
	/**
	 * Specifies that the current style is custom.
	 */
	public static final int Custom = 0xff;
	static
	{
		// Registers the names and values for EnumBase name and value lookup; each decimal here
		// equals the hex constant above (0x10 is 16, 0xf0 is 240, 0xff is 255).
		EnumBase.register(new EnumRegistration(LineAnchorStyle.class, Integer.class) { {
			addConstant("AnchorMask", 240L);
			addConstant("ArrowAnchor", 20L);
			addConstant("Custom", 255L);
			addConstant("DiamondAnchor", 19L);
			addConstant("Flat", 0L);
			addConstant("NoAnchor", 16L);
			addConstant("Round", 2L);
			addConstant("RoundAnchor", 18L);
			addConstant("Square", 1L);
			addConstant("SquareAnchor", 17L);
			addConstant("Triangle", 3L);
		}});
	}

	/**
	 * Inverse an anchoring style.
	 * @param anchor Source anchoring style.
	 * @return Result anchoring style.
	 */
	public static int invertAnchor(int anchor)
	{
		// Square and SquareAnchor both give Round, and Round and RoundAnchor both give Square;
		// every other style, including Flat, Triangle and the other anchors, gives Flat.
		switch (anchor)
		{
			case com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.Square:
			case com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.SquareAnchor:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.Round;
				}

			case com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.Round:
			case com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.RoundAnchor:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.Square;
				}

			default:
				{
					return com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle.Flat;
				}

		}
	}
}
