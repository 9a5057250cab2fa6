package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Class TileFlip. Specifies direction to flip image.
 */
public final class TileFlip extends EnumBase {
	/**
	 * Not defined 
	 */
	public static final int NotDefined = -1;

	/**
	 * No flip 
	 */
	public static final int NoFlip = 0;

	/**
	 * Horizontal flip 
	 */
	public static final int FlipX = 1;

	/**
	 * Vertical flip 
	 */
	public static final int FlipY = 2;

	/**
	 * Horizontal and vertical flip 
	 */
	public static final int FlipBoth = 3;

	/**
	 * The private constructor stops instances; the class only holds int constants.
	 */
	private TileFlip() {
	}

	static {
		// NotDefined is -1, below NoFlip at 0, so an unset flip never collides with a real one.
		register(new EnumBase.PlainEnumInfo(TileFlip.class, Integer.class) {
            {
                addConstant("NotDefined", NotDefined);
                addConstant("NoFlip", NoFlip);
                addConstant("FlipX", FlipX);
                addConstant("FlipY", FlipY);
                addConstant("FlipBoth", FlipBoth);
            }
        });
	}
}
