/*
 * Integer constants for the four ARGB channels, alpha 0 through blue 3, registered with EnumBase
 * under display names; the private constructor means no instances exist.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ChannelType extends EnumBase {
	public static final int alpha = 0;
	public static final int red = 1;
	public static final int green = 2;
	public static final int blue = 3;


	private ChannelType() {
	}

	static {
		register(new EnumEntry(ChannelType.class, Integer.class) {
			{
				add("Alpha", 0L);
				add("Red", 1L);
				add("Green", 2L);
				add("Blue", 3L);
			}
		});
	}
}
