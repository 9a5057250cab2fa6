package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Floating-point rectangle object.
/// </summary>
/// <seealso cref="RectangleBase" />
public final class FloatRectangle extends RectangleBase
{
	/// <summary>
	/// The x-coordinate of the leftmost point of the rectangle.
	/// </summary>
	private float x;
	/// <summary>
	/// Gets or sets the x.
	/// </summary>
	public final float getX()
	{
		return x;
	}
	public final void setX(float value)
	{
		x = value;
	}
	/// <summary>
	/// The y-coordinate of the uppermost point of the rectangle.
	/// </summary>
	private float y;
	/// <summary>
	/// Gets or sets the y.
	/// </summary>
	public final float getY()
	{
		return y;
	}
	public final void setY(float value)
	{
		y = value;
	}
	/// <summary>
	/// The width of the rectangle.
	/// </summary>
	private float width;
	/// <summary>
	/// Gets or sets the width.
	/// </summary>
	public final float getWidth()
	{
		return width;
	}
	public final void setWidth(float value)
	{
		width = value;
	}
	/// <summary>
	/// The height of the rectangle.
	/// </summary>
	private float height;
	/// <summary>
	/// Gets or sets the height.
	/// </summary>
	public final float getHeight()
	{
		return height;
	}
	public final void setHeight(float value)
	{
		height = value;
	}
	/// <summary>
	/// Initializes a new instance of the <see cref="FloatRectangle"/> class.
	/// </summary>
	public FloatRectangle()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="FloatRectangle"/> class.
	/// </summary>
	/// <param name="rectangle">The rectangle.</param>
	public FloatRectangle(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle)
	{
		// The constructor copies the fields from the given rectangle and keeps no reference to it.
		// It throws if the rectangle is null.
		this.x = rectangle.getX();
		this.y = rectangle.getY();
		this.width = rectangle.getWidth();
		this.height = rectangle.getHeight();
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
		return StringHelper.format("[X: {0}, Y: {1}, Width: {2}, Height: {3}]", new Object[]{Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.width), Float.valueOf(this.height)});
	}

	/// <summary>
	/// Equalses the fields.
	/// </summary>
	/// <param name="other">The other.</param>
	private boolean equalsFields(FloatRectangle other)
	{
		// Coordinates are compared through FloatHelper.areEqual rather than ==, so the NaN and
		// signed-zero behavior depends on that helper.
		return FloatHelper.areEqual(x, other.x) && FloatHelper.areEqual(y, other.y)
			&& FloatHelper.areEqual(width, other.width) && FloatHelper.areEqual(height, other.height);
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

		// The class is final, so an instanceof test is equivalent to an exact class match here.
		return ObjectCasts.isInstanceOf(obj, FloatRectangle.class) && equalsFields((FloatRectangle)obj);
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
		// The hash uses FloatHelper.hashFloat, matching the comparison helper used by
		// equalsFields.
		int hashCode = FloatHelper.hashFloat(x);

		hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(y);
		hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(width);
		hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(height);

		return hashCode;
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
		// The four 4-byte floats make 16 bytes in total.
		return 16;
	}
	/// <summary>
	/// Converts this rectangle to a drawing rectangle.
	/// </summary>
	/// <returns>The result of the conversion.</returns>
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 toRectangle()
	{
		return new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(x, y, width, height);
	}
}
