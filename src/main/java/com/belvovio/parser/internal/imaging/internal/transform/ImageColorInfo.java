/*
 * Immutable value type holding a color mode, a compression method and a bit count, compared field
 * by field by a static pair of comparers and by equals/hashCode.
 */
package com.belvovio.parser.internal.imaging.internal.transform;

import com.belvovio.parser.internal.imaging.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;

public class ImageColorInfo
{
	private final short colorMode;
	private final short compressionMethod;
	private final int bitsCount;
	
	public short getColorMode() {
		return colorMode;
	}

	public short getCompressionMethod() {
		return compressionMethod;
	}

	public int getBitsCount() {
		return bitsCount;
	}

	public ImageColorInfo(short colorMode, short compressionMethod, int bitsCount)
	{
		this.colorMode = colorMode;
		this.compressionMethod = compressionMethod;
		this.bitsCount = bitsCount;
	}

	
	/**
	 * Reference-equal arguments are equal at once. If both survive castOrNull to Object, the three
	 * fields are compared. If neither does, they count as equal, and a mixed pair is unequal.
	 */
	public static boolean areEqual(ImageColorInfo f, ImageColorInfo f1)
	{
		boolean result;
		if (ObjectsHelper.referenceEquals(f, f1))
		{
			result = true;
		}
		else if (TypeUtils.castOrNull(f, Object.class) != null && TypeUtils.castOrNull(f1, Object.class) != null)
		{
			result = (f.colorMode == f1.colorMode && f.compressionMethod == f1.compressionMethod && f.bitsCount == f1.bitsCount);
		}
		else if (TypeUtils.castOrNull(f, Object.class) == null && TypeUtils.castOrNull(f1, Object.class) == null)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	public static boolean areNotEqual(ImageColorInfo f, ImageColorInfo f1)
	{
		return !ImageColorInfo.areEqual(f, f1);
	}

	/**
	 * Any object that does not cast to ImageColorInfo yields false; otherwise all three fields
	 * must match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		ImageColorInfo f = TypeUtils.castOrNull(obj, ImageColorInfo.class);
		if (f != null)
		{
			result = (f.colorMode == colorMode && f.compressionMethod == compressionMethod && f.bitsCount == bitsCount);
		}
		return result;
	}

	/**
	 * Packs the low 2 bits of compressionMethod, the low 4 bits of colorMode shifted left by 2,
	 * and bitsCount shifted left by 6. For example, mode 3, method 1 and bits 8 give 1 | 12 | 512
	 * = 525. Values differing only above those low bits collide.
	 */
	@Override
	public int hashCode()
	{
		return ((compressionMethod) & 3) | (((colorMode) & 15) << 2) | (bitsCount << 6);
	}

	@Override
	public String toString()
	{
		return StringUtils.format("Color mode:{0} Compression method:{1} Bits count:{2}", new Object[]
		{
			this.colorMode,
			this.compressionMethod,
			this.bitsCount
		});
	}
}
