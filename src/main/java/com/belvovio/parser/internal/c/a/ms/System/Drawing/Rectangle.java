/*
 * Models a mutable integer rectangle whose four coordinates live in a java.awt.Rectangle held in a
 * private field; every accessor, offset and inflate reads or writes that object. Edges, location
 * and size are derived from x, y, width and height. Static helpers build new instances from float
 * rectangles (by ceiling, rounding or truncation), from edges, or by combining two rectangles.
 * Clone and CloneTo give independent value copies, which intersect and contains use so operands
 * are not changed. fromJava and toJava pass the java.awt object through without copying it.
 */
package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

@SerializableAttribute()
public class Rectangle extends Struct<Rectangle>
{

    /**
     * Whoever else holds a reference to this backing object sees every change made through this
     * wrapper.
     */
    private java.awt.Rectangle internal = new java.awt.Rectangle();

    public Rectangle()
    {

    }

    public Rectangle(java.awt.Rectangle area)
    {
        // Stores the given object itself, so later changes through either reference show in both.
        internal = area;
    }

    public java.awt.Rectangle getNativeObject()
    {
        return internal;
    }

    /**
     * Public, non-final and shared, starting at (0,0,0,0); intersect returns clones of it, never
     * the instance itself.
     */
    public static Rectangle Empty = new Rectangle();

    public static Rectangle ceiling(RectangleF value)
    {
        int x, y, w, h;

        // Each value is ceiled on its own, so the right edge is not the ceiling of the float
        // right: (0.5,0,1.2,1) becomes x=1, width=2, right 3, while the float right was 1.7.
        x = (int)Math.ceil(value.getX());
        y = (int)Math.ceil(value.getY());
        w = (int)Math.ceil(value.getWidth());
        h = (int)Math.ceil(value.getHeight());

        return new Rectangle(x, y, w, h);
    }

    public static Rectangle fromLTRB(int left, int top, int right, int bottom)
    {
        // Width and height are edge differences, so right < left gives a negative width:
        // fromLTRB(5,0,2,1) is (5,0,-3,1).
        return new Rectangle(left, top, right - left, bottom - top);
    }

    public static Rectangle inflate(Rectangle rect, int x, int y)
    {
        // Built from cloned location and size, so inflating the copy leaves rect unchanged.
        Rectangle rectangle = new Rectangle(rect.getLocation().Clone(), rect.getSize().Clone());
        rectangle.inflate(x, y);
        return rectangle;
    }

    public void inflate(int width, int height)
    {
        inflate(new Size(width, height));
    }

    public void inflate(Size size)
    {
        // The origin moves back by the amounts and each dimension grows by twice them, keeping the
        // centre fixed: (1,1,4,4) inflated by (2,3) becomes (-1,-2,8,10); negative amounts shrink
        // it.
        internal.x -= size.getWidth();
        internal.y -= size.getHeight();
        setWidth(getWidth() + (size.getWidth() * 2));
        setHeight(getHeight() + (size.getHeight() * 2));
    }

    public static Rectangle intersect(Rectangle a, Rectangle b)
    {
        // The inclusive test admits rectangles that only share an edge, so (0,0,5,5) and (5,0,5,5)
        // give (5,0,0,5) rather than Empty; when they do not touch at all, a copy of the shared
        // Empty instance is returned.
        if (!a.intersectsWithInclusive(b.Clone()))
        {
            return Empty.Clone();
        }

        // For a=(0,0,10,10) and b=(5,5,10,10), the edges max(0,5), max(0,5), min(10,15),
        // min(10,15) give (5,5,5,5).
        return Rectangle.fromLTRB(Math.max(a.getLeft(), b.getLeft()),
            Math.max(a.getTop(), b.getTop()),
            Math.min(a.getRight(), b.getRight()),
            Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersect(Rectangle rect)
    {
        // Works on clones so neither operand changes mid-computation, then copies the result's
        // four values into this instance.
        Rectangle.intersect(Clone(), rect.Clone()).CloneTo(this);
    }

    public static Rectangle round(RectangleF value)
    {
        int x, y, w, h;

        x = (int)msMath.round(value.getX());
        y = (int)msMath.round(value.getY());
        w = (int)msMath.round(value.getWidth());
        h = (int)msMath.round(value.getHeight());

        return new Rectangle(x, y, w, h);
    }

    public static Rectangle truncate(RectangleF value)
    {
        int x, y, w, h;

        // The int cast drops the fraction toward zero, so -1.7 becomes -1 and 2.9 becomes 2.
        x = (int)(value.getX());
        y = (int)(value.getY());
        w = (int)(value.getWidth());
        h = (int)(value.getHeight());

        return new Rectangle(x, y, w, h);
    }

    public static Rectangle union(Rectangle a, Rectangle b)
    {
        // Covers both operands and any gap between them: (0,0,1,1) and (5,5,1,1) give (0,0,6,6).
        // An empty operand is not skipped, so its location still widens the result.
        return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean op_Equality(Rectangle left, Rectangle right)
    {
        return Point.equals(left.getLocation(), right.getLocation()) && Size.equals(left.getSize(), right.getSize());
    }

    public static boolean op_Inequality(Rectangle left, Rectangle right)
    {
        // The exact negation of op_Equality.
        return !Point.equals(left.getLocation(), right.getLocation()) || !Size.equals(left.getSize(), right.getSize());
    }

    public Rectangle(Point location, Size size)
    {
        internal = new java.awt.Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public Rectangle(int x, int y, int width, int height)
    {
        internal = new java.awt.Rectangle(x, y, width, height);
    }

    @BrowsableAttribute(browsable = false)
    public int getBottom()
    {
        // Right and bottom are computed by addition, so very large coordinates can overflow int.
        return getY() + getHeight();
    }

    public int getHeight()
    {
        return internal.height;
    }

    public void setHeight(int value)
    {
        internal.height = value;
    }

    @BrowsableAttribute(browsable = false)
    public boolean isEmpty()
    {
        // Only (0,0,0,0) counts; a zero-size rectangle at a nonzero location is not empty here.
        return ((getX() == 0) && (getY() == 0) && (getWidth() == 0) && (getHeight() == 0));
    }

    @BrowsableAttribute(browsable = false)
    public int getLeft()
    {
        return getX();
    }

    @BrowsableAttribute(browsable = false)
    public Point getLocation()
    {
        return new Point(getX(), getY());
    }

    @BrowsableAttribute(browsable = false)
    public void setLocation(Point value)
    {
        // Writes the backing fields directly; width and height stay as they were.
        internal.x = value.getX();
        internal.y = value.getY();
    }

    @BrowsableAttribute(browsable = false)
    public int getRight()
    {
        return getX() + getWidth();
    }

    @BrowsableAttribute(browsable = false)
    public Size getSize()
    {
        return new Size(getWidth(), getHeight());
    }
    @BrowsableAttribute(browsable = false)
    public void setSize(Size value)
    {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    @BrowsableAttribute(browsable = false)
    public int getTop()
    {
        return getY();
    }

    public int getWidth()
    {
        return internal.width;
    }

    public void setWidth(int value)
    {
        internal.width = value;
    }

    public int getX()
    {
        return internal.x;
    }

    public void setX(int value)
    {
        internal.x = value;
    }

    public int getY()
    {
        return internal.y;
    }

    public void setY(int value)
    {
        internal.y = value;
    }

    public boolean contains(int x, int y)
    {
        // Half-open test: the left and top edges are inside, the right and bottom are not, so
        // (0,0,5,5) contains (0,0) but not (5,0).
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public boolean contains(Point pt)
    {
        return contains(pt.getX(), pt.getY());
    }

    public boolean contains(Rectangle rect)
    {
        // True when intersecting with rect leaves rect unchanged: (0,0,10,10) and (2,2,3,3)
        // intersect to (2,2,3,3) itself.
        return Rectangle.equals(rect, Rectangle.intersect(Clone(), rect.Clone()));
    }

    @Override
    public int hashCode()
    {
        // Since + binds tighter than ^, this is (height + width) ^ (x + y); (1,2,3,4) gives 7 ^ 3
        // = 4.
        return getHeight() + getWidth() ^ getX() + getY();
    }

    public boolean intersectsWith(Rectangle rect)
    {
        // The strict comparisons mean rectangles that only share an edge do not intersect here,
        // unlike the inclusive test that intersect relies on.
        return getLeft() < rect.getRight() && getRight() > rect.getLeft() && getTop() < rect.getBottom() && getBottom() > rect.getTop();
    }

    private boolean intersectsWithInclusive(Rectangle r)
    {
        return getLeft() <= r.getRight() && getRight() >= r.getLeft() && getTop() <= r.getBottom() && getBottom() >= r.getTop();
    }

    public void offset(int x, int y)
    {
        internal.x += x;
        internal.y += y;
    }

    public void offset(Point pos)
    {
        internal.x += pos.getX();
        internal.y += pos.getY();
    }

    @Override
    public String toString()
    {
        Object[] parameters =
            {
                getX(), getY(), getWidth(), getHeight()
            };
        // The placeholders are filled in order by X, Y, Width and Height.
        return StringExtensions.format("{{X={0},Y={1},Width={2},Height={3}}}", parameters);
    }

	@Override
	public void CloneTo(Rectangle that) 
	{
		// Copies values into the target's own backing object, so the target keeps a separate
		// java.awt.Rectangle.
		that.setX(getX());
        that.setY(getY());
        that.setWidth(getWidth());
        that.setHeight(getHeight());
	}

	@Override
	public Rectangle Clone() 
	{
		Rectangle rectangle = new Rectangle();
		CloneTo(rectangle);
		return rectangle;
	}

	@Override
	public Object clone()
	{
		return Clone();
	}

	private boolean EqualsByValue(Rectangle that)
	{
		return that.getX() == this.getX()
				&& that.getY() == this.getY()
				&& that.getWidth() == this.getWidth()
				&& that.getHeight() == this.getHeight();
	}
	   
	@Override
	public boolean equals(Object obj)
	{
	   // With assertions enabled, a null argument fails here; without them, the next check returns
	   // false.
	   assert obj != null;
	   if (ObjectExtensions.referenceEquals(null, obj))
			return false;
	   if (ObjectExtensions.referenceEquals(this, obj))
			return true;
	   if (!(obj instanceof Rectangle))
			return false;          
	   return EqualsByValue((Rectangle) obj);
	}

	public static boolean equals(Rectangle obj1, Rectangle obj2)
	{
	   // Calls equals on obj1, so a null obj1 throws NullPointerException.
	   return obj1.equals(obj2);
	}

    public static Rectangle fromJava(java.awt.Rectangle area)
    {
        // A null input yields a fresh (0,0,0,0) rectangle instead of null.
        if (area == null)
            return new Rectangle();
        return new Rectangle(area);
    }
    public static java.awt.Rectangle toJava(Rectangle rect)
    {
        if (rect == null)
            return null;
        // Returns the backing object itself, so edits to it change rect.
        return rect.internal ;      
    }	
}
