/*
 * Mutable description of a raw byte layout: pixel format, stride in bytes per row, padding, bits
 * per pixel, palette, color map and pixel source. RasterImage2.getRawDataSettings and
 * DefaultSource fill it in, and createRawDataArray and validateRawDataRect size and check byte
 * buffers from its stride and pixel format.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ScanInfo;

public class RawDataSettings2
{
	/**
	 * Null until first set; the setter refuses null, so once assigned it stays set.
	 * createRawDataArray and validateRawDataRect read its bits per pixel.
	 */
	private PixelFormat2 pixelFormat;

	public PixelFormat2 getPixelFormat()
	{
		return pixelFormat;
	}

	public void setPixelFormat(PixelFormat2 value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		pixelFormat = value;
	}

	private ColorMapData pixelSource;

	public ColorMapData getPixelSource()
	{
		return pixelSource;
	}

	public void setPixelSource(ColorMapData value)
	{
		pixelSource = value;
	}

	private int padding;

	public int getPadding()
	{
		return padding;
	}

	public void setPadding(int value)
	{
		padding = value;
	}

	private ScanInfo palette;

	public ScanInfo getPalette()
	{
		return palette;
	}

	public void setPalette(ScanInfo value)
	{
		palette = value;
	}

	private ColorMap colorMap;

	public ColorMap getColorMap()
	{
		return colorMap;
	}

	public void setColorMap(ColorMap value)
	{
		colorMap = value;
	}

	private int bitsPerPixel;

	public int getBitsPerPixel()
	{
		return this.bitsPerPixel;
	}

	public void setBitsPerPixel(int value)
	{
		this.bitsPerPixel = value;
	}

	/**
	 * Bytes per full image row. For full-width reads the buffer is stride times height, and
	 * validation requires it to be at least the row's byte span.
	 */
	private int stride;

	public int getStride()
	{
		return this.stride;
	}

	public void setStride(int value)
	{
		this.stride = value;
	}
}
