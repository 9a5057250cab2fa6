package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

/// <summary>
/// Rectangle with 16-bit integer coordinates.
/// </summary>
public final class ShortRectangle extends RectangleBase
{
	/// <summary>
	/// The x-coordinate of the leftmost point of the rectangle.
	/// </summary>
	private short x;
	/// <summary>
	/// Gets or sets the x.
	/// </summary>
	public final short getX()
	{
		return x;
	}
	public final void setX(short value)
	{
		x = value;
	}
	/// <summary>
	/// The y-coordinate of the uppermost point of the rectangle.
	/// </summary>
	private short y;
	/// <summary>
	/// Gets or sets the y.
	/// </summary>
	public final short getY()
	{
		return y;
	}
	public final void setY(short value)
	{
		y = value;
	}
	/// <summary>
	/// The width of the rectangle.
	/// </summary>
	private short width;
	/// <summary>
	/// Gets or sets the width.
	/// </summary>
	public final short getWidth()
	{
		return width;
	}
	public final void setWidth(short value)
	{
		width = value;
	}
	/// <summary>
	/// The height of the rectangle.
	/// </summary>
	private short height;
	/// <summary>
	/// Gets or sets the height.
	/// </summary>
	public final short getHeight()
	{
		return height;
	}
	public final void setHeight(short value)
	{
		height = value;
	}
	/// <summary>
	/// Returns a string that represents the current object.
	/// </summary>
	/// <returns>
	/// A string that represents the current object.
	/// </returns>
	@Override
	public String toString()
	{
		// Values print as signed shorts, so a stored 0xFFFF shows as -1.
		return StringHelper.format("[X: {0}, Y: {1}, Width: {2}, Height: {3}]", new Object[]{Short.valueOf(this.x), Short.valueOf(this.y), Short.valueOf(this.width), Short.valueOf(this.height)});
	}
	/// <summary>
	/// Equalses the fields.
	/// </summary>
	/// <param name="other">The other.</param>
	private boolean equalsFields(ShortRectangle other)
	{
		return x == other.x && y == other.y && width == other.width && height == other.height;
	}
	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>
	/// <c>true</c> if the specified object  is equal to the current object; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		return ObjectCasts.isInstanceOf(obj, ShortRectangle.class) && equalsFields((ShortRectangle)obj);
	}
	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		// Each 16-bit field is mixed in with a multiply by 397 and an XOR, so the same values in
		// different fields give different hashes.
		int hash = ShortHexFormatter.hashShort(x);
		hash = (hash * 397) ^ ShortHexFormatter.hashShort(y);
		hash = (hash * 397) ^ ShortHexFormatter.hashShort(width);
		hash = (hash * 397) ^ ShortHexFormatter.hashShort(height);

		return hash;
	}
	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		// The four 2-byte fields make 8 bytes in total.
		return 8;
	}
	/// <summary>
	/// Converts this rectangle to a floating-point drawing rectangle.
	/// </summary>
	/// <returns>The result of the conversion.</returns>
	@Override
	public RectangleF2 toRectangle()
	{
		// The shorts widen to float exactly, so the conversion loses no precision.
		return  new RectangleF2(x, y, width, height);
	}
}
