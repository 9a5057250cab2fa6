/*
 * Provides a fixed set of shared color space descriptors, each holding a PDF name, a short
 * abbreviation and its component count. The constructor is private, so callers only ever receive
 * these five static instances.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class ColorSpace2
{
	private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);

	private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);

	private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);

	private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);

	/**
	 * The Pattern space has zero components of its own.
	 */
	private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);

	private final String name;

	private final String abbreviation;

	private final int componentCount;

	private ColorSpace2(String name, String abbreviation, int componentCount)
	{
		this.name = name;
		this.abbreviation = abbreviation;
		this.componentCount = componentCount;
	}

	/**
	 * Maps a bitmap type code to a color space: 0 gives DeviceRGB, 1 gives Indexed and 2 gives
	 * DeviceGray. Any other code throws ArgumentException2, and CMYK and Pattern are never
	 * returned from here.
	 */
	public static ColorSpace2 fromBitmapType(int type)
	{
		switch (type)
		{
			case 0:
				return getDeviceRGB();
			case 1:
				return getIndexed();
			case 2:
				return getDeviceGray();
		}
		throw new ArgumentException2("Unknown bitmap color space.");
	}

	public static ColorSpace2 getDeviceGray()
	{
		return DEVICE_GRAY;
	}

	public static ColorSpace2 getDeviceRGB()
	{
		return DEVICE_RGB;
	}

	public static ColorSpace2 getDeviceCMYK()
	{
		return DEVICE_CMYK;
	}

	public static ColorSpace2 getIndexed()
	{
		return INDEXED;
	}

	public static ColorSpace2 getPattern()
	{
		return PATTERN;
	}

	public String getName()
	{
		return name;
	}

	public String getAbbreviation()
	{
		return abbreviation;
	}

	public int getComponentCount()
	{
		return componentCount;
	}
}
