/*
 * Adds a width and height to the bitmap header, writes the header fields as a run of ints, and
 * gives value equality over those fields. Size, planes and bit count come from BitmapHeader, so
 * equality and output depend on both classes.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Extensions;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class Dimensions extends BitmapHeader
{
	private int width;

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	private int height;

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}

	@Override
	public void write(StreamWriter2 stream)
	{
		// Writes five ints in a fixed order: size, width, height, planes, bit count; anything
		// reading this layout depends on that order.
		stream.writeInt(getSize());
		stream.writeInt(getWidth());
		stream.writeInt(getHeight());
		stream.writeInt(getPlanes());
		// The mask keeps only the low 16 bits, so a bit count of -1 is written as 65535.
		stream.writeInt(getBitCount() & 0xFFFF);
	}

	@Override
	public String toString()
	{
		return StringExtensions.format("{0}, Width: {1}, Height: {2}",
				new Object[] { super.toString(), getWidth(), getHeight() });
	}

	protected final boolean equalsDimensions(Dimensions other)
	{
		return getWidth() == other.getWidth() && getHeight() == other.getHeight()
				&& getPlanes() == other.getPlanes() && getBitCount() == other.getBitCount()
				&& getSize() == other.getSize();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}
		// Only an object of exactly the same runtime type can be equal, so a subclass instance
		// never equals a plain Dimensions and the cast below always succeeds.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}
		return equalsDimensions((Dimensions) obj);
	}

	@Override
	public int hashCode()
	{
		// Uses only width and height, which equalsDimensions also compares, so equal objects
		// always get equal hashes.
		return (Int16Extensions.validate(getWidth()) * 397) ^ Int16Extensions.validate(getHeight());
	}
}
