package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.imaging.graphics.core.system.Struct;

/**
 * Contains integer-precision rectangular coordinate.
 */
public class Rectangle2 extends Struct
{
	/**
	 * EMPTY is shared and mutable; callers must copy it before changing it, as
	 * RasterLoader.cacheData does.
	 */
	private static final Rectangle2 EMPTY = new Rectangle2();
	private int height;
	private int width;
	private int x;
	private int y;

	/**
	 * Constructor.
	 */
	public Rectangle2()
	{
	}

	/**
	 * Constructor.
	 */
	public Rectangle2(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Constructor.
	 */
	public Rectangle2(Point2 location, Size2 size)
	{
		this.x = location.getX();
		this.y = location.getY();
		this.width = size.getWidth();
		this.height = size.getHeight();
	}

	/**
	 * Represents rectangle with zero coordinates.
	 * @return rectangle with zero coordinates.
	 */
	public static Rectangle2 getEmpty()
	{
		return Rectangle2.EMPTY;
	}

	/**
	 * Gets corner of rectangle.
	 * @return Rectangle corner.
	 */
	public Point2 getLocation()
	{
		return new Point2(this.getX(), this.getY());
	}

	/**
	 * Property for x.
	 * @return X coordinate.
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * Sets x coordinate.
	 * @param value X coordinate.
	 */
	public void setX(int value)
	{
		x = value;
	}

	/**
	 * Property for y.
	 * @return Y coordinate.
	 */
	public int getY()
	{
		return y;
	}

	/**
	 * Sets y coordinate.
	 * @param value Y coordinate.
	 */
	public void setY(int value)
	{
		y = value;
	}

	/**
	 * Gets Width value.
	 * @return Rectangle width value.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Sets Width value.
	 * @param value Rectangle width value.
	 */
	public void setWidth(int value)
	{
		width = value;
	}

	/**
	 * Gets Height value.
	 * @return Rectangle height value.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Sets Height value.
	 * @param value Rectangle height value.
	 */
	public void setHeight(int value)
	{
		height = value;
	}

	/**
	 * Sets X value, keeping the X+Width value.
	 * @param value X value.
	 */
	public void setLeft(int value)
	{
		// The right edge stays fixed. For example, x=2, width=5 with setLeft(4) gives x=4,
		// width=3.
		int delta = value - this.x;
		this.x = value;
		width -= delta;
	}

	/**
	 * Sets Y value, keeping the Y+Height value.
	 * @param value Y value.
	 */
	public void setTop(int value)
	{
		int delta = value - this.y;
		this.y = value;
		height -= delta;
	}

	/**
	 * Gets X value.
	 * @return X value.
	 */
	public int getRight()
	{
		return x;
	}

	/**
	 * Sets X+Width value.
	 * @param value X+Width value.
	 */
	public void setRight(int value)
	{
		int delta = value - this.getRightEdge();
		width += delta;
	}

	/**
	 * Gets Y value.
	 * @return Y value.
	 */
	public int getBottom()
	{
		return y;
	}

	/**
	 * Sets Y+Height value.
	 * @param value Y+Height value.
	 */
	public void setBottom(int value)
	{
		int delta = value - this.getBottomEdge();
		height += delta;
	}

	/**
	 * Gets X+Width value.
	 * @return X+Width value.
	 */
	public int getRightEdge()
	{
		return this.getX() + this.getWidth();
	}

	/**
	 * Gets Y+Height value.
	 * @return Y+Height value.
	 */
	public int getBottomEdge()
	{
		return this.getY() + this.getHeight();
	}

	/**
	 * Gets if X,Y,Width,Height values are 0.
	 * @return True if all values are 0.
	 */
	public boolean isEmpty()
	{
		// A zero-size rectangle at a nonzero position does not count as empty.
		return height == 0 && width == 0 && x == 0 && y == 0;
	}

	/**
	 * Defines the intersection of two rectangles, and returns it as a rectangle object.
	 * @param first First rectangle.
	 * @param second Second rectangle.
	 * @return Intersection rectangle.
	 */
	public static Rectangle2 intersect(Rectangle2 first, Rectangle2 second)
	{
		int left = MathHelper.max(first.getX(), second.getX());
		int right = MathHelper.min(first.getX() + first.getWidth(), second.getX() + second.getWidth());
		int top = MathHelper.max(first.getY(), second.getY());
		int bottom = MathHelper.min(first.getY() + first.getHeight(), second.getY() + second.getHeight());
		// A zero-width or zero-height touching overlap still yields a real rectangle; only
		// disjoint inputs return the shared EMPTY instance.
		if (right >= left && bottom >= top)
		{
			return new Rectangle2(left, top, right - left, bottom - top);
		}
		return Rectangle2.EMPTY;
	}

	/**
	 * Checks if 2 rectangles have same coordinates.
	 * @param first First rectangle.
	 * @param second Second rectangle.
	 * @return True if they have same coordinates.
	 */
	public static boolean sameBounds(Rectangle2 first, Rectangle2 second)
	{
		return first.getX() == second.getX()
			&& first.getY() == second.getY()
				&& first.getWidth() == second.getWidth()
					&& first.getHeight() == second.getHeight();
	}

	public static Rectangle2 fromLTRB(int left, int top, int right, int bottom)
	{
		return new Rectangle2(left, top, right - left, bottom - top);
	}

	/**
	 * Checks if point is in the rectangle.
	 * @param x X coordinate of point.
	 * @param y Y coordinate of point.
	 * @return True if point is inside rectangle.
	 */
	public boolean contains(int x, int y)
	{
		// The left and top edges are inclusive and the right and bottom edges exclusive, so a
		// zero-size rectangle contains no point.
		return getX() <= x && x < getX() + getWidth() &&
				getY() <= y && y < getY() + getHeight();
	}

	/// <summary>
	/// Checks if another rectangle intersects this rectangle
	/// </summary>
	/// <param name="rect">Rectangle to test.</param>
	/// <returns>True if another rectangle intersects this rectangle.</returns>
	public boolean intersects(Rectangle2 rect)
	{
		// Rectangles that only touch do not intersect, unlike the result of intersect.
		return (rect.getX() < this.getX() + this.getWidth()) && (this.getX() < (rect.getX() + rect.getWidth())) &&
				(rect.getY() < this.getY() + this.getHeight()) && (this.getY() < (rect.getY() + rect.getHeight()));
	}

	/// <summary>
	/// Offsets rectangle by a given point coordinates.
	/// </summary>
	/// <param name="point">point to offset rectangle by.</param>
	public void offsetByPoint(Point2 point)
	{
		this.offset(point.getX(), point.getY());
	}

	/// <summary>
	/// Offsets rectangle by a given point coordinates.
	/// </summary>
	/// <param name="dx">X coordinate to offset the rectangle.</param>
	/// <param name="dy">Y coordinate to offset the rectangle.</param>
	public void offset(int dx, int dy)
	{
		this.setX(this.getX() + dx);
		this.setY(this.getY() + dy);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Rectangle2))
		{
			return false;
		}
		Rectangle2 r = ((Rectangle2)obj).copy();
		return r.getX() == this.getX()
			&& r.getY() == this.getY()
				&& r.getWidth() == this.getWidth()
					&& r.getHeight() == this.getHeight();
	}

	@Override
	public int hashCode()
	{
		// Y, width and height are rotated by different amounts before the XOR, so swapped fields
		// give different hashes. The right shift carries the sign bit, so negative values change
		// more bits.
		return this.getX() ^ (this.getY() << 13 | this.getY() >> 19) ^ (this.getWidth() << 26 | this.getWidth() >> 6) ^ (this.getHeight() << 7 | this.getHeight() >> 25);
	}

	@Override
	public java.lang.String toString() {
		return StringHelper.format(CultureInfo2.getCurrent(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
				new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y), Integer.valueOf(this.width), Integer.valueOf(this.height)});
	}

	public void copyTo(Rectangle2 value)
	{
		// Copies every field into the target, which must not be null.
		value.height = this.height;
		value.width = this.width;
		value.x = this.x;
		value.y = this.y;
	}

	public Rectangle2 copy()
	{
		Rectangle2 v = new Rectangle2();
		this.copyTo(v);
		return v;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object value)
	{
		copyTo((Rectangle2)value);
	}
}
