package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.core.api.imaging.internal.util.FlagsEnum;
import com.belvovio.parser.internal.core.api.imaging.system.Enum;

/**
 * Specifies the attributes of the pixel data contained in an image.
 */
@FlagsEnum
public final class ImageFlags extends Enum {
	/**
	 * Specifies that the pixel data contains grayscale data.
	 */
	public static final int GRAY_SCALE = 2;

	/**
	 * Specifies that the pixel data contains halftone data.
	 */
	public static final int HALFTONE = 4;

	/**
	 * Specifies that the pixel data contains alpha information.
	 */
	public static final int HAS_ALPHA = 1;

	static {
		// Registered as a flags enum, so values are bit masks and may be combined. For example, 1
		// | 2 means alpha plus grayscale.
		Enum.register(new FlaggedEnum(ImageFlags.class, Integer.class) {
			{
				this.addConstant("GrayScale", 2);
				this.addConstant("Halftone", 4);
				this.addConstant("HasAlpha", 1);
			}
		});
	}
}
