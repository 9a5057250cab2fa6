/*
 * Registers the five PNG color type codes (0, 2, 3, 4 and 6, as used in the PNG header chunk) by
 * name with the shared Enum registry once, when the class loads. It also exposes the same values
 * as int constants so they can be used in switch statements.
 */
package com.belvovio.parser.internal.imaging.png3;

public final class ColorType2 extends com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum {
	static {
		com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum.register(new
			com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum.SimpleEnum(ColorType2.class, Integer.class) {
				{
					addConstant("Grayscale", (long)0L);
					addConstant("Truecolor", (long)2L);
					addConstant("IndexedColor", (long)3L);
					addConstant("GrayscaleWithAlpha", (long)4L);
					addConstant("TruecolorWithAlpha", (long)6L);
				}
			});
	}
	/**
	 * Private, so the type only serves as a holder of constants.
	 */
	private ColorType2() {
	
	}
	/**
	 * Grey image
	 */
	public static final int Grayscale = 0;

	/**
	 * Colored image
	 */
	public static final int Truecolor = 2;

	/**
	 * Indexed color
	 */
	public static final int IndexedColor = 3;

	/**
	 * Grey image with alpha channel
	 */
	public static final int GrayscaleWithAlpha = 4;

	/**
	 * Colored image with alpha channel
	 */
	public static final int TruecolorWithAlpha = 6;

}
