package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.render.TransformStep;
import com.belvovio.parser.internal.imaging.graphics.core.system.exceptions.ArgumentNullException;

/**
 * Raw Data output settings.
 */
public class RawDataSettings2
{
	private HuffmanTable colorModel;
	private int bitsPerPixel;
	private IdctStep palette;
	private TransformStep lookupTable;
	private int width;
	private int height;
	private PixelFormat2 color;

	/**
	 * Image color format.
	 * @return Image color format.
	 */
	public PixelFormat2 getColor()
	{
		return color;
	}

	/**
	 * Sets color format.
	 * @param value Pixelformat object.
	 */
	public void setColor(PixelFormat2 value)
	{
		// Color must never be null, because createRawBuffer reads its bits per pixel.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		color = value;
	}

	/**
	 * Color model.
	 * @return Color model.
	 */
	public HuffmanTable getColorModel()
	{
		return colorModel;
	}

	/**
	 * Sets color model.
	 * @param value Color model.
	 */
	public void setColorModel(HuffmanTable value)
	{
		colorModel = value;
	}

	/**
	 * Gets bits per pixel.
	 * @return Bits per pixel.
	 */
	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	/**
	 * Sets bits per pixel.
	 * @param value Bits per pixel.
	 */
	public void setBitsPerPixel(int value)
	{
		bitsPerPixel = value;
	}

	/**
	 * Image palette for indexed color.
	 */
	public void setPalette(IdctStep value)
	{
		palette = value;
	}

	/**
	 * Gets Lookup table.
	 * @return Lookup table.
	 */
	public TransformStep getLookupTable()
	{
		return lookupTable;
	}

	/**
	 * Sets lookup table.
	 * @param value Lookup table.
	 */
	public void setLookupTable(TransformStep value)
	{
		lookupTable = value;
	}

	/**
	 * Gets image width.
	 * @return Image width.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Sets image width.
	 * @param value Image width.
	 */
	public void setWidth(int value)
	{
		width = value;
	}

	/**
	 * Gets image height.
	 * @return Image height.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Sets image height.
	 * @param value Image height.
	 */
	public void setHeight(int value)
	{
		height = value;
	}
}
