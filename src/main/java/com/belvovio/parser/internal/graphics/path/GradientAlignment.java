package com.belvovio.parser.internal.graphics.path;

/**
 * Specifies alignment of gradient in linear gradient brush
 * 
 * 
 */
public final class GradientAlignment extends com.belvovio.parser.internal.c.a.ms.System.Enum {
	/**
	 * Centered
	 */
	public static final int CENTER = 0;
	/**
	 * Inside bounds
	 */
	public static final int INSET = 1;
	/**
	 * Outside bounds
	 */
	public static final int OUTSET = 2;
	/**
	 * Left side
	 */
	public static final int LEFT = 3;
	/**
	 * Right side
	 */
	public static final int RIGHT = 4;

	static {
		// Registers the values so that Enum.isDefined and name lookups accept GradientAlignment
		// values 0 through 4.
		com.belvovio.parser.internal.c.a.ms.System.Enum.register(new com.belvovio.parser.internal.c.a.ms.System.Enum.SimpleEnum(GradientAlignment.class, Integer.class) {
			{
				addConstant("Center", 0L);
				addConstant("Inset", 1L);
				addConstant("Outset", 2L);
				addConstant("Left", 3L);
				addConstant("Right", 4L);
			}
		});
	}
}
