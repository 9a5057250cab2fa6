package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Specifies the alignment of a text string relative to its layout rectangle.
 */

public final class StringAlignment extends EnumBase {
	static {
		// Registers the names for EnumBase lookups; the values must match the int constants below.
		EnumBase.register(new EnumRegistration(StringAlignment.class, Integer.class) {
			{
				addConstant("Near", 0L);
				addConstant("Center", 1L);
				addConstant("Far", 2L);
			}
		});
	}	
	/**
	 * Specifies the text be aligned near the layout.
	 */
	public static final int near = 0;

	/**
	 * Specifies the text be aligned in the center of the layout.
	 */
	public static final int center = 1;

	/**
	 * Specifies the text be aligned far from the origin position of the layout
	 * rectangle along the reading direction. For left-to-right layout, far is
	 * right; for right-to-left layout, far is left.
	 */
	public static final int far = 2;
}
