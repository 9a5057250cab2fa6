package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

/**
* Represents a text record.
*/
public class TextRecord extends BaseStyleRecord
{
	/**
	* Gets a value indicating whether the text is locked.
	*/
	public final boolean isLocked()
	{
		// Text records use bit 15 for the lock flag, unlike the bit 14 used by image and pattern
		// records.
		return isBitSet(15);
	}

	public final void setLocked(boolean value)
	{
		setBit(15, value);
	}

	/**
	* Gets the text kind.
	*/
	public final byte getKind()
	{
		return getByteValue();
	}

	public final void setKind(byte value)
	{
		setByteValue(value);
	}

	/**
	* Gets the x.
	*/
	private int x;
	public final int getX()
	{
		return x;
	}

	public final void setX(int value)
	{
		x = value;
	}

	/**
	* Gets the y.
	*/
	private int y;
	public final int getY()
	{
		return y;
	}

	public final void setY(int value)
	{
		y = value;
	}

	/**
	* Gets the width.
	*/
	private int width;
	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	/**
	* Gets the color.
	*/
	private RectangleF2 color = new RectangleF2();
	public final RectangleF2 getColor()
	{
		return color;
	}

	public final void setColor(RectangleF2 value)
	{
		// Copies into the existing instance, so references returned earlier by getColor stay valid
		// and see the update.
		value.copyTo(color);
	}

	/**
	* Gets the text.
	*/
	private String text;
	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	/**
	* Gets the payload.
	*/
	private byte[] payload;
	public final byte[] getPayload()
	{
		return payload;
	}

	public final void setPayload(byte[] value)
	{
		// The payload array is kept by reference, not copied.
		payload = value;
	}

	public TextRecord(SegmentHeader header)
	{
		super(header);
	}
}
