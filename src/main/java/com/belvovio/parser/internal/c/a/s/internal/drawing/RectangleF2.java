package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Represents a rectangular region.
*/
@DisposableAttribute
public class RectangleF2 extends ObservableBase
{
    private Rectangle2D.Float rect;

    public RectangleF2()
    {
        rect = new Rectangle2D.Float();
    }

    Rectangle2D.Float getRect()
    {
        return rect;
    }

    /**
 * Initializes a new instance of the RectangleF2 class.
 * 
 * @param left
 *            The x-coordinate of the upper-left corner of the rectangular
 *            region.
 * @param top
 *            The y-coordinate of the upper-left corner of the rectangular
 *            region.
 * @param right
 *            The x-coordinate of the lower-right corner of the rectangular
 *            region.
 * @param bottom
 *            The y-coordinate of the lower-right corner of the rectangular
 *            region.
 * @return RectangleF2 Initializes a new instance of the RectangleF2 class.
 */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom)
    {
        // Width and height are taken as right minus left and bottom minus top. Reversed edges give
        // a negative size, which isEmpty reports as empty.
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
 * Creates and returns a RectangleF2 structure that is inflated by the
 * specified amount.
 * 
 * @param rect
 *            The RectangleF2 with which to start. This rectangle is not
 *            modified.
 * @param x
 *            The amount to inflate this rectangle horizontally.
 * @param y
 *            The amount to inflate this rectangle vertically.
 * @return RectangleF2 The inflated rectangle.
 */
    public static RectangleF2 inflate(RectangleF2 rect, float x, float y)
    {
        RectangleF2 r = new RectangleF2(
            rect.getX(),
            rect.getY(),
            rect.getWidth(),
            rect.getHeight());
        r.inflate(x, y);
        return r;
    }

    /// <summary>
    /// Enlarges this rectangle by the specified amount in each direction.
    /// </summary>
    /// <param name="x">The horizontal amount to enlarge the Rectangle.</param>
    /// <param name="y">The vertical amount to enlarge the Rectangle.</param>
    public void inflate(float x, float y)
    {
        inflate(new SizeF2(x, y));
    }

    /// <summary>
    /// Enlarges this rectangle by the amount specified in the <see cref="T:System.Drawing.SizeF2"></see> structure.
    /// </summary>
    /// <param name="size">A <see cref="T:System.Drawing.SizeF2"></see> structure containing the horizontal and vertical values by which to enlarge this rectangle.</param>
    public void inflate(SizeF2 size)
    {
        // The rectangle grows by the given amount on every side, so width and height increase by
        // twice the amount. For example, inflating 10x4 by (1,2) gives 12x8 with the origin
        // shifted by (-1,-2). Negative amounts shrink it.
        rect.x -= size.getWidth();
        rect.y -= size.getHeight();
        rect.width += size.getWidth() * 2;
        rect.height += size.getHeight() * 2;
    }

    /**
 * Returns the intersection of two rectangles.
 * 
 * @param a
 *            A RectangleF2 to intersect.
 * @param b
 *            A RectangleF2 to intersect.
 * @return RectangleF2 The intersection, or the empty rectangle if the two
 *         rectangles do not intersect.
 */
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b)
    {
        // Rectangles that only touch still intersect here, and the result is a zero-width or
        // zero-height rectangle rather than empty.
        if (!a.intersectsInclusive(b.copy()))
            return RectangleF2.empty.copy();

        return RectangleF2.fromLTRB(
            Math.max(a.getLeft(), b.getLeft()),
            Math.max(a.getTop(), b.getTop()),
            Math.min(a.getRight(), b.getRight()),
            Math.min(a.getBottom(), b.getBottom()));
    }

    /// <summary>
    /// Replaces this rectangle with the intersection of this rectangle and the specified rectangle.
    /// </summary>
    /// <param name="rect">The rectangle to intersect with the current rectangle.</param>
    public void intersect(RectangleF2 rect)
    {
        // Both operands are copied first, so the result can be written back into this object even
        // when rect is this same object.
        RectangleF2.intersect(copy(), rect.copy()).copyTo(this);
    }

    /**
 * Creates the smallest rectangle that contains both of the two specified
 * rectangles.
 * 
 * @param a
 *            A RectangleF2 to union.
 * @param b
 *            A RectangleF2 to union.
 * @return RectangleF2 A new rectangle created from the union of the two
 *         specified rectangles.
 */
    public static RectangleF2 union(RectangleF2 a, RectangleF2 b)
    {
        // Empty or negative-size rectangles are not skipped, so they still stretch the union to
        // include their position.
        return RectangleF2.fromLTRB(
            Math.min(a.getLeft(), b.getLeft()),
            Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()),
            Math.max(a.getBottom(), b.getBottom()));
    }

    /// <summary>
    /// Compares two RectangleF2 structures. The result specifies whether the values of the X, Y, Width, and Height properties of the two rectangles are equal.
    /// </summary>
    /// <param name="left">A Rectangle to compare.</param>
    /// <param name="right">A Rectangle to compare.</param>
    /// <returns>True if the left and right X, Y, Width and Height properties are equal otherwise, false.</returns>
    public static boolean areEqual(RectangleF2 left, RectangleF2 right)
    {
        return left.getX() == right.getX()
            && left.getY() == right.getY()
            && left.getWidth() == right.getWidth()
            && left.getHeight() == right.getHeight();
    }

    /// <summary>
    /// Tests whether two <see cref="T:System.Drawing.RectangleF"></see> objects have different <see cref="P:System.Drawing.RectangleF.X"></see>,
    /// <see cref="P:System.Drawing.RectangleF.Y"></see>, <see cref="P:System.Drawing.RectangleF.Width"></see>,
    /// <see cref="P:System.Drawing.RectangleF.Height"></see> values.
    /// </summary>
    /// <param name="left">The <see cref="T:System.Drawing.RectangleF"></see> structure that is to the left of the inequality operator.</param>
    /// <param name="right">The <see cref="T:System.Drawing.RectangleF"></see> structure that is to the right of the inequality operator.</param>
    /// <returns>True if two <see cref="T:System.Drawing.RectangleF"></see> structures have different <see cref="P:System.Drawing.RectangleF.X"></see>,
    /// <see cref="P:System.Drawing.RectangleF.Y"></see>, <see cref="P:System.Drawing.RectangleF.Width"></see>,
    /// <see cref="P:System.Drawing.RectangleF.Height"></see> values. Otherwise, false.</returns>
    public static boolean areNotEqual(RectangleF2 left, RectangleF2 right)
    {
        return left.getX() != right.getX()
            || left.getY() != right.getY()
            || left.getWidth() != right.getWidth()
            || left.getHeight() != right.getHeight();
    }
    
    public static RectangleF2 fromEntry(AdjustValueEntry data)
    {
        return new RectangleF2(data.getX(), data.getY(), data.getWidth(), data.getHeight());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.RectangleF"></see> class.
    /// </summary>
    /// <param name="location">A <see cref="T:System.Drawing.PointF2"></see> that represents the left corner of the rectangle.</param>
    /// <param name="size">A <see cref="T:System.Drawing.SizeF2"></see> that represents the width and height of the rectangle.</param>
    public RectangleF2(PointF2 location, SizeF2 size)
    {
        rect = new Rectangle2D.Float(
            location.getX(),
            location.getY(),
            size.getWidth(),
            size.getHeight());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.RectangleF"></see> class.
    /// </summary>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangle.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangle.</param>
    /// <param name="width">The rectangle width.</param>
    /// <param name="height">The rectangle height.</param>
    public RectangleF2(float x, float y, float width, float height)
    {
        rect = new Rectangle2D.Float(x, y, width, height);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.RectangleF"></see> class from java.awt.geom.RectangularShape
    /// </summary>
    /// <param name="shape">The java.awt.geom.RectangularShape to convert.</param>
    public RectangleF2(RectangularShape shape)
    {
        rect = new Rectangle2D.Float(
            (float)shape.getX(),
            (float)shape.getY(),
            (float)shape.getWidth(),
            (float)shape.getHeight());
    }

    /// <summary>
    /// Gets the y-coordinate of the lower edge of this rectangle.
    /// </summary>
    public float getBottom()
    {
        return getY() + getHeight();
    }

    /// <summary>
    /// Gets or sets the height of this rectangle.
    /// </summary>
    public float getHeight()
    {
        return rect.height;
    }
    public void setHeight(float value)
    {
        rect.height = value;
    }

    /// <summary>
    /// Tests whether the width or the height of this rectangle is not positive.
    /// </summary>
    public boolean isEmpty()
    {
        return getWidth() <= 0 || getHeight() <= 0;
    }

    /// <summary>
    /// Gets the x-coordinate of the left edge of this rectangle.
    /// </summary>
    public float getLeft()
    {
        return getX();
    }

    /// <summary>
    /// Gets or sets the coordinates of the upper-left corner of this rectangle.
    /// </summary>
    public PointF2 getLocation()
    {
        return new PointF2(getX(), getY());
    }
    public void setLocation(PointF2 value)
    {
        setX(value.getX());
        setY(value.getY());
    }

    /// <summary>
    /// Gets the x-coordinate of the right edge of this rectangle.
    /// </summary>
    public float getRight()
    {
        return getX() + getWidth();
    }

    /// <summary>
    /// Gets or sets the size of this rectangle.
    /// </summary>
    public SizeF2 getSize()
    {
        return new SizeF2(getWidth(), getHeight());
    }
    public void setSize(SizeF2 value)
    {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    /// <summary>
    /// Gets the y-coordinate of the top edge of this rectangle.
    /// </summary>
    public float getTop()
    {
        return getY();
    }

    /**
     * Gets or sets the width of this rectangle.
     */
    public float getWidth()
    {
        return rect.width;
    }
    public void setWidth(float value)
    {
        rect.width = value;
    }

    /// <summary>
    /// Gets or sets the x-coordinate of the upper-left corner of this rectangle.
    /// </summary>
    public float getX()
    {
        return rect.x;
    }
    public void setX(float value)
    {
        rect.x = value;
    }

    /// <summary>
    /// Gets or sets the y-coordinate of the upper-left corner of this rectangle.
    /// </summary>
    public float getY()
    {
        return rect.y;
    }
    public void setY(float value)
    {
        rect.y = value;
    }

    /**
 * Tests whether the specified coordinates are contained within this
 * rectangle structure.
 * 
 * @param x
 *            The x-coordinate to test.
 * @param y
 *            The y-coordinate to test.
 * @return boolean true if the point defined by the x and y coordinates is
 *         contained within this rectangle; otherwise false.
 */
    public boolean contains(float x, float y)
    {
        // The right and bottom edges are exclusive, so a point on them is not contained.
        // contains(RectangleF2) is inclusive on all edges.
        return x >= getLeft()
            && x < getRight()
            && y >= getTop()
            && y < getBottom();
    }

    /**
 * Tests whether the specified RectangleF2 structure is contained within
 * this rectangle structure.
 * 
 * @param rect
 *            The RectangleF2 structure to test.
 * @return bool true if this rectangle structure contains the specified
 *         rectangle structure; otherwise false.
 */
    public boolean contains(RectangleF2 rect)
    {
        return getX() <= rect.getX()
            && rect.getRight() <= getRight()
            && getY() <= rect.getY()
            && rect.getBottom() <= getBottom();
    }

    public int hashCode()
    {
        // The float sum is truncated to an int. Equal rectangles always hash alike, but many
        // different rectangles collide.
        return (int)(getX() + getY() + getWidth() + getHeight());
    }

    /**
 * Determines if the specified rectangle intersects with this rectangle.
 * 
 * @param o
 *            The RectangleF2 structure to test.
 * @return boolean true if the rectangle intersects this rectangle;
 *         otherwise, false.
 */
    public boolean intersectsWith(RectangleF2 o)
    {
        // Edges that merely touch do not count as an intersection here, unlike
        // intersectsInclusive.
        return !(getLeft() >= o.getRight())
            && !(getRight() <= o.getLeft())
            && !(getTop() >= o.getBottom())
            && !(getBottom() <= o.getTop());
    }

    /**
 * Determines if the specified rectangle intersects or touches this rectangle.
 * 
 * @param o
 *            The RectangleF2 structure to test.
 * @return boolean true if the rectangles overlap or share an edge;
 *         otherwise, false.
 */
    public boolean intersectsInclusive(RectangleF2 o)
    {
        return !(getLeft() > o.getRight())
            && !(getRight() < o.getLeft())
            && !(getTop() > o.getBottom())
            && !(getBottom() < o.getTop());
    }

    /**
 * Adjusts the location of this rectangle by the specified amount.
 * 
 * @param deltaX
 * @param deltaY
 *            Amount to offset the location.
 */
    public void offset(float deltaX, float deltaY)
    {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }    
    
    private static String formatFloat(float value)
    {
    	return FloatHelper.format(value);
    }

    /**
     * Returns the rectangle as a string in the format {X=value,Y=value,Width=value,Height=value}
     */
    public String toString()
    {
        return "{X=" + formatFloat(getX())
       + ",Y=" + formatFloat(getY())
       + ",Width=" + formatFloat(getWidth())
       + ",Height=" + formatFloat(getHeight()) + "}";
    }


    public void copyTo(RectangleF2 o)
    {
        o.setX(getX());
        o.setY(getY());
        o.setWidth(getWidth());
        o.setHeight(getHeight());
    }

    public RectangleF2 copy()
    {
        RectangleF2 result = new RectangleF2();
        copyTo(result);
        return result;
    }

    public Object clone()
    {
        return copy();
    }

    /**
     * Compare 2 RectangleF2 structures
     * 
     * @param o
     * @return true or false. 
     */
    private boolean sameFields(RectangleF2 o)
    {
        return o.getX() == this.getX()
            && o.getY() == this.getY()
            && o.getWidth() == this.getWidth()
            && o.getHeight() == this.getHeight();
    }

    /**
     * Compares 2 rectangles
     * 
     * @param obj
     * @return true or false.
     */
    public boolean equals(Object obj)
    {
        // With assertions enabled, passing null throws instead of returning false.
        assert(obj != null);
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        
        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof RectangleF2))
            return false;

        return sameFields((RectangleF2)obj);
    }
    
    public static RectangleF2 fromRect2D(Rectangle2D d)
    {
        if (d == null)
            return new RectangleF2();
        return new RectangleF2(d);
    }

    public static Rectangle2D.Float toFloatRect(RectangleF2 rect)
    {
        if (rect == null)
            return null;
        // The internal Rectangle2D.Float is returned without copying, so changes to it change this
        // rectangle.
        return rect.getRect();
    }

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((RectangleF2)target);
	}

    /**
     * This is a mutable public static field shared by all callers, and intersect returns a
     * copy of it.
     */
    public static RectangleF2 empty = new RectangleF2();
}
