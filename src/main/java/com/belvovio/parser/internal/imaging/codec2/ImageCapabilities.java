/*
 * Defines image capability bit flags that are combined with OR, with none as the value that has no
 * bits set. They are registered by name as a flagged enum on class load.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.util.FlagsEnum;
import com.belvovio.parser.internal.common.api.imaging.system.Enum;

@FlagsEnum
public final class ImageCapabilities extends Enum
{
	public static final int caching = 131072;
	public static final int colorSpaceCmyk = 32;
	public static final int colorSpaceGray = 64;
	public static final int colorSpaceRgb = 16;
	public static final int colorSpaceYcbcr = 128;
	public static final int colorSpaceYcck = 256;
	public static final int hasAlpha = 2;
	public static final int hasRealDpi = 4096;
	public static final int hasRealPixelSize = 8192;
	public static final int hasTranslucent = 4;
	/**
	 * Zero has no bits, so a test such as (caps & none) != 0 is always false. Compare caps == none
	 * to detect the empty set.
	 */
	public static final int none = 0;
	public static final int partiallyScalable = 8;
	public static final int readOnly = 65536;
	public static final int scalable = 1;
	
	static
	{
		// Every name registered here must carry the same value as its field above, so the two
		// lists have to change together.
		Enum.register(new FlaggedEnum(ImageCapabilities.class, Integer.class)
		{
			{
				addConstant("Caching", 131072L);
				addConstant("ColorSpaceCmyk", 32L);
				addConstant("ColorSpaceGray", 64L);
				addConstant("ColorSpaceRgb", 16L);
				addConstant("ColorSpaceYcbcr", 128L);
				addConstant("ColorSpaceYcck", 256L);
				addConstant("HasAlpha", 2L);
				addConstant("HasRealDpi", 4096L);
				addConstant("HasRealPixelSize", 8192L);
				addConstant("HasTranslucent", 4L);
				addConstant("None", 0L);
				addConstant("PartiallyScalable", 8L);
				addConstant("ReadOnly", 65536L);
				addConstant("Scalable", 1L);
			}
		});
	}
}
