/*
 * Integer constants 0 to 2 for the visibility values None, Show and Hide, registered with EnumBase
 * by display name; the private constructor means no instances exist.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class VisibilityMode extends EnumBase {
	public static final int none = 0;
	public static final int show = 1;
	public static final int hide = 2;


	private VisibilityMode() {
	}

	static {
		register(new EnumEntry(VisibilityMode.class, Integer.class) {
			{
				add("None", 0L);
				add("Show", 1L);
				add("Hide", 2L);
			}
		});
	}
}
