/*
 * Models a mutable float rectangle whose coordinates live in a private Rectangle2D.Float. Edges,
 * location and size are derived from x, y, width and height. Static helpers build rectangles from
 * edges, from an integer Rectangle or from any RectangularShape, and combine two rectangles by
 * intersection or union. Clone and CloneTo give independent copies used so intersect does not
 * change its operands. fromJava copies the values of a Java shape, while toJava hands back the
 * backing object itself.
 */
package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.System.SingleExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@SerializableAttribute()
public class RectangleF extends Struct<RectangleF>
{
    private Rectangle2D.Float internal = new Rectangle2D.Float();

    public RectangleF()
    {

    }

    /**
     * Package-private; outside callers reach the backing object through toJava.
     */
    Rectangle2D.Float getNativeObject()
    {
        return internal;
    }

    /**
     * Public, non-final and shared; intersect returns clones of it.
     */
    public static RectangleF Empty = new RectangleF();

    public static RectangleF fromLTRB(float left, float top, float right, float bottom)
    {
        // right < left yields a negative width, as in the integer version.
        return new RectangleF(left, top, right - left, bottom - top);
    }

    public static RectangleF inflate(RectangleF rect, float x, float y)
    {
        // Copied from the four values, so the argument rectangle is left alone.
        RectangleF rectangle = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        rectangle.inflate(x, y);
        return rectangle;
    }

    public void inflate(float x, float y)
    {
        inflate(new SizeF(x, y));
    }

    public void inflate(SizeF size)
    {
        // The centre stays fixed: (0,0,2,2) inflated by (0.5,1) becomes (-0.5,-1,3,4).
        internal.x -= size.getWidth();
        internal.y -= size.getHeight();
        internal.width += size.getWidth() * 2;
        internal.height += size.getHeight() * 2;
    }

    public static RectangleF intersect(RectangleF a, RectangleF b)
    {
        // Inclusive test, so (0,0,1,1) and (1,0,1,1) pass and produce (1,0,0,1), a zero-width
        // result, instead of Empty.
        if (!a.intersectsWithInclusive(b.Clone()))
        {
            // Returns a copy of the shared Empty instance, so callers cannot change Empty.
            return Empty.Clone();
        }

        return RectangleF.fromLTRB(Math.max(a.getLeft(), b.getLeft()),
            Math.max(a.getTop(), b.getTop()),
            Math.min(a.getRight(), b.getRight()),
            Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersect(RectangleF rect)
    {
        // Uses clones, then copies the result's values into this instance.
        RectangleF.intersect(Clone(), rect.Clone()).CloneTo(this);
    }

    public static RectangleF union(RectangleF a, RectangleF b)
    {
        // Covers both operands and the gap between them; an empty operand still widens the result.
        return RectangleF.fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean op_Equality(RectangleF left, RectangleF right)
    {
        // Uses float ==, so a NaN field makes it false and 0.0f equals -0.0f; op_Inequality below
        // is its exact negation.
        return (left.getX() == right.getX()) && (left.getY() == right.getY())
            && (left.getWidth() == right.getWidth()) && (left.getHeight() == right.getHeight());
    }

    public static boolean op_Inequality(RectangleF left, RectangleF right)
    {
        return (left.getX() != right.getX()) || (left.getY() != right.getY())
            || (left.getWidth() != right.getWidth()) || (left.getHeight() != right.getHeight());
    }

    public static RectangleF to_RectangleF(Rectangle r)
    {
        // Converting int to float is exact only for magnitudes up to 2^24.
        return new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public RectangleF(PointF location, SizeF size)
    {
        internal = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF(float x, float y, float width, float height)
    {
        internal = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF(RectangularShape r2d)
    {
        // Each double is narrowed to float and may lose precision; a new Rectangle2D.Float is
        // made, so the shape is not shared.
        internal = new Rectangle2D.Float((float) r2d.getX(), (float) r2d.getY(), (float) r2d.getWidth(), (float) r2d.getHeight());
    }

    @BrowsableAttribute(browsable = false)
    public float getBottom()
    {
        return getY() + getHeight();
    }

    public float getHeight()
    {
        return internal.height;
    }

    public void setHeight(float value)
    {
        internal.height = value;
    }

    @BrowsableAttribute(browsable = false)
    public boolean isEmpty()
    {
        // Unlike Rectangle.isEmpty, location is ignored: any width or height of zero or below
        // counts, so (3,3,0,5) is empty.
        return (getWidth() <= 0.0f) || (getHeight() <= 0.0f);
    }

    @BrowsableAttribute(browsable = false)
    public float getLeft()
    {
        return getX();
    }

    @BrowsableAttribute(browsable = false)
    public PointF getLocation()
    {
        return new PointF(getX(), getY());
    }

    @BrowsableAttribute(browsable = false)
    public void setLocation(PointF value)
    {
        setX(value.getX());
        setY(value.getY());
    }

    @BrowsableAttribute(browsable = false)
    public float getRight()
    {
        return getX() + getWidth();
    }

    @BrowsableAttribute(browsable = false)
    public SizeF getSize()
    {
        return new SizeF(getWidth(), getHeight());
    }

    @BrowsableAttribute(browsable = false)
    public void setSize(SizeF value)
    {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    @BrowsableAttribute(browsable = false)
    public float getTop()
    {
        return getY();
    }

    public float getWidth()
    {
        return internal.width;
    }

    public void setWidth(float value)
    {
        internal.width = value;
    }

    public float getX()
    {
        return internal.x;
    }

    public void setX(float value)
    {
        internal.x = value;
    }

    public float getY()
    {
        return internal.y;
    }

    public void setY(float value)
    {
        internal.y = value;
    }

    public boolean contains(float x, float y)
    {
        // Half-open: the right and bottom edges are outside.
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public boolean contains(PointF pt)
    {
        return contains(pt.getX(), pt.getY());
    }

    public boolean contains(RectangleF rect)
    {
        // Inclusive on every edge, so a rectangle contains itself and (0,0,10,10) contains
        // (5,0,5,10).
        return (getX() <= rect.getX()) && (rect.getRight() <= getRight())
            && (getY() <= rect.getY()) && (rect.getBottom() <= getBottom());
    }

    @Override
    public int hashCode()
    {
        // The sum is truncated toward zero: (1.5,2.5,3,4) gives 11; any rectangles with the same
        // truncated sum share a hash.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    public boolean intersectsWith(RectangleF rect)
    {
        // Touching rectangles such as (0,0,1,1) and (1,0,1,1) give false, because right 1 <= left
        // 1.
        return !(getLeft() >= rect.getRight() ||
            getRight() <= rect.getLeft() ||
            getTop() >= rect.getBottom() ||
            getBottom() <= rect.getTop());
    }

    public boolean intersectsWithInclusive(RectangleF r)
    {
        // The same touching pair gives true here; intersect uses this variant.
        return !(getLeft() > r.getRight()
            || getRight() < r.getLeft()
            || getTop() > r.getBottom()
            || getBottom() < r.getTop());
    }

    public void offset(float x, float y)
    {
        // Only the location moves; size is unchanged.
        setX(getX() + x);
        setY(getY() + y);
    }

    public void offset(PointF pos)
    {
        offset(pos.getX(), pos.getY());
    }

    private static String culturize(float value)
    {
        // Number formatting is left entirely to SingleExtensions.toString.
        return SingleExtensions.toString(value);
    }

    @Override
    public String toString()
    {
        return "{X=" + culturize(getX()) +
            ",Y=" + culturize(getY()) +
            ",Width=" + culturize(getWidth()) +
            ",Height=" + culturize(getHeight()) +
            "}";
    }

	@Override
	public void CloneTo(RectangleF that) 
	{
		// Copies values into the target's own backing object, which stays separate.
		that.setX(getX());
        that.setY(getY());
        that.setWidth(getWidth());
        that.setHeight(getHeight());
	}

	@Override
	public RectangleF Clone() 
	{
		RectangleF rectangle = new RectangleF();
		CloneTo(rectangle);
		return rectangle;
	}

	@Override
	public Object clone()
	{
		return Clone();
	}

	private boolean EqualsByValue(RectangleF that)
	{
		return that.getX() == this.getX()
				&& that.getY() == this.getY()
				&& that.getWidth() == this.getWidth()
				&& that.getHeight() == this.getHeight();
	}
	   
	@Override
	public boolean equals(Object obj)
	{
	   // With assertions enabled, null fails here; otherwise the next check returns false.
	   assert obj != null;
	   if (ObjectExtensions.referenceEquals(null, obj))
			return false;
	   if (ObjectExtensions.referenceEquals(this, obj))
			return true;
	   if (!(obj instanceof RectangleF))
			return false;          
	   // Compares all four fields with float ==.
	   return EqualsByValue((RectangleF) obj);
	}

	public static boolean equals(RectangleF obj1, RectangleF obj2)
	{
	   // A null obj1 throws NullPointerException.
	   return obj1.equals(obj2);
	}

    public static RectangleF fromJava(Rectangle2D.Float area)
    {
        // A null input yields a fresh zero rectangle instead of null.
        if (area == null)
            return new RectangleF();
        return new RectangleF(area);
    }
    public static Rectangle2D.Float toJava(RectangleF rect)
    {
        if (rect == null)
            return null;
        // Returns the backing object itself, so edits flow back into rect, unlike fromJava, which
        // copies.
        return rect.getNativeObject() ;      
    }
}
