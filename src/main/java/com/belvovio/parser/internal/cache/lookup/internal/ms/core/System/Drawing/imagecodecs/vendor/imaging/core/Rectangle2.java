/*
 * A mutable integer rectangle stored as x, y, width and height, with left, top, right and bottom
 * derived from them. Instance methods move or resize this object in place, while the static
 * helpers (intersect, union, inflated, the from... builders) return new instances and leave their
 * arguments unchanged. copy and copyTo carry the four fields between instances, and the clone
 * variants, getEmpty and intersect all rely on them. equals and hashCode use the same four fields,
 * so equal rectangles hash alike.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codecs.imaging.lib.internal.runtime.Serializable2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

@Serializable2
public class Rectangle2 extends TypedWrapper {
    /**
     * toString fills {0} to {3} with x, y, width and height in that order.
     */
    static final String FORMAT = "{{X={0}, Y={1}, Width={2}, Height={3}}}";

    /**
     * Template for the empty values returned by getEmpty and intersect; each call returns a copy,
     * so callers may change their result freely.
     */
    private static final Rectangle2 EMPTY;
    static {
        {
            EMPTY = new Rectangle2();
        }
    }
    /**
     * Width and height may be negative; normalize turns such a rectangle into an equivalent one
     * with positive size.
     */
    private int height;
    private int width;
    private int x;
    private int y;
    public Rectangle2() {
        super();
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, ColorPalette3 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }
    /**
     * A fresh copy is returned, so changing the result cannot alter the shared template.
     */
    public static Rectangle2 getEmpty() {
        return EMPTY.copy();
    }

    /**
     * Returns a new point, so changing it does not move the rectangle; use setLocation for that.
     */
    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public void setLocation( Point2 location) {
        this.setX(location.getX());
        this.setY(location.getY());
    }

    public ColorPalette3 getSize() {
        return new ColorPalette3(getWidth(), getHeight());
    }

    public void setSize( ColorPalette3 size) {
        this.setWidth(size.getWidth());
        this.setHeight(size.getHeight());
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getLeft() {
        return x;
    }

    /**
     * Moves the left edge while keeping the right edge fixed: with x 10 and width 20 (right 30),
     * setLeft(15) gives x 15, width 15, right still 30.
     */
    public void setLeft(int value) {
        int delta = value - x;
        x = value;
        width -= delta;
    }

    public int getTop() {
        return y;
    }

    /**
     * Same as setLeft for the vertical axis: the bottom edge stays where it was.
     */
    public void setTop(int value) {
        int delta = value - y;
        y = value;
        height -= delta;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * Keeps x and changes only width: with x 10 and width 20, setRight(25) gives width 15.
     */
    public void setRight(int value) {
        int delta = value - getRight();
        width += delta;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int value) {
        int delta = value - getBottom();
        height += delta;
    }

    /**
     * True only when all four fields are zero, so a zero-size rectangle at (5, 5) is not empty.
     */
    public boolean isEmpty() {
        {
            return height == 0 && width == 0 && x == 0 && y == 0;
        }
    }

    /**
     * The coordinates are sorted first, so any two opposite corners give a non-negative size: (8,
     * 2) and (3, 6) give x 3, y 2, width 5, height 4.
     */
    public static Rectangle2 fromCorners(Point2 first, Point2 second) {
        int left = MathUtil.min(first.getX(), second.getX());
        int right = MathUtil.max(first.getX(), second.getX());
        int top = MathUtil.min(first.getY(), second.getY());
        int bottom = MathUtil.max(first.getY(), second.getY());
        return fromLTRB(left, top, right, bottom);
    }

    /**
     * Each of the four fields is rounded on its own, not the edges, so the right edge is round(x)
     * + round(width).
     */
    public static Rectangle2 fromRectangleRounded(RectangleF2 rect) {
        return new Rectangle2((int) MathUtil.round((double) rect.getX()), (int) MathUtil.round((double) rect.getY()), (int) MathUtil.round((double) rect.getWidth()),
            (int) MathUtil.round((double) rect.getHeight()));
    }

    /**
     * The int cast truncates toward zero, so -1.7 becomes -1 and 1.7 becomes 1.
     */
    public static Rectangle2 fromRectangleTruncated(RectangleF2 rect) {
        return new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
    }

    public static Rectangle2 fromRectangleCeiling(RectangleF2 rect) {
        return new Rectangle2((int) MathUtil.ceiling(rect.getX()), (int) MathUtil.ceiling(rect.getY()), (int) MathUtil.ceiling(rect.getWidth()),
            (int) MathUtil.ceiling(rect.getHeight()));
    }

    public static Rectangle2 inflated( Rectangle2 rect, int horizontal, int vertical) {
        {
            Rectangle2 result = rect.copy();
            result.inflate(horizontal, vertical);
            return result;
        }
    }

    /**
     * Touching rectangles yield a zero-size strip rather than the empty value: (0,0,10,10) and
     * (10,0,5,5) give (10,0,0,5); only when they do not meet at all is (0,0,0,0) returned.
     */
    public static Rectangle2 intersect( Rectangle2 first,  Rectangle2 second) {
        {
            int left = MathUtil.max(first.getX(), second.getX());
            int right = MathUtil.min(first.getX() + first.getWidth(), second.getX() + second.getWidth());
            int top = MathUtil.max(first.getY(), second.getY());
            int bottom = MathUtil.min(first.getY() + first.getHeight(), second.getY() + second.getHeight());
            if (right >= left && bottom >= top) {
                return new Rectangle2(left, top, right - left, bottom - top);
            }
            return EMPTY.copy();
        }
    }

    /**
     * Returns the bounding box without special-casing empty input, so the union of (5,5,2,2) with
     * an empty rectangle is (0,0,7,7).
     */
    public static Rectangle2 union( Rectangle2 first,  Rectangle2 second) {
        {
            int left = MathUtil.min(first.getX(), second.getX());
            int right = MathUtil.max(first.getX() + first.getWidth(), second.getX() + second.getWidth());
            int top = MathUtil.min(first.getY(), second.getY());
            int bottom = MathUtil.max(first.getY() + first.getHeight(), second.getY() + second.getHeight());
            return new Rectangle2(left, top, right - left, bottom - top);
        }
    }

    public static boolean areEqual( Rectangle2 first,  Rectangle2 second) {
        {
            return first.getX() == second.getX() && first.getY() == second.getY() && first.getWidth() == second.getWidth() && first.getHeight() == second
                .getHeight();
        }
    }

    public static boolean areNotEqual( Rectangle2 first,  Rectangle2 second) {
        {
            return !areEqual(first, second);
        }
    }

    /**
     * Rectangle that is determined by the coordinates of the top-left and bottom-right corners.
     * @return A Rectangle that has the specified coordinates.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * The left and top edges are inside and the right and bottom edges are not: (0,0,10,10)
     * contains (9,9) but not (10,10).
     */
    public boolean contains(int px, int py) {
        return this.getX() <= px && px < this.getX() + this.getWidth() && this.getY() <= py && py < this.getY() + this.getHeight();
    }

    public boolean contains( Point2 point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Edges are compared inclusively, so a rectangle contains itself.
     */
    public boolean containsRect( Rectangle2 rect) {
        {
            return this.getX() <= rect.getX() && rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() && this.getY() <= rect.getY() && rect.getY()
                + rect.getHeight() <= this.getY() + this.getHeight();
        }
    }

    /**
     * Each side moves out by the given amount, so the size grows by twice that: (10,10,4,4)
     * inflated by (2,3) becomes (8,7,8,10); negative amounts shrink it.
     */
    public void inflate(int horizontal, int vertical) {
        setX(getX() - horizontal);
        setY(getY() - vertical);
        setWidth(getWidth() + 2 * horizontal);
        setHeight(getHeight() + 2 * vertical);
    }

    public void inflate( ColorPalette3 size) {
        inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Replaces this rectangle with the overlap; if the two do not meet, this becomes (0,0,0,0).
     */
    public void intersectWith( Rectangle2 rect) {
        {
            Rectangle2 result = intersect(rect.copy(), this.copy()).copy();
            this.setX(result.getX());
            this.setY(result.getY());
            this.setWidth(result.getWidth());
            this.setHeight(result.getHeight());
        }
    }

    /**
     * Uses strict comparisons, so rectangles that only share an edge do not count, although
     * intersect returns a zero-size strip for them.
     */
    public boolean intersects( Rectangle2 rect) {
        return rect.getX() < this.getX() + this.getWidth() && this.getX() < rect.getX() + rect.getWidth() && rect.getY() < this.getY() + this.getHeight() && this
            .getY() < rect.getY() + rect.getHeight();
    }

    public void offset( Point2 point) {
        offset(point.getX(), point.getY());
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    /**
     * Flips a negative size while covering the same span: x 10 and width -4 become x 6 and width
     * 4.
     */
    public void normalize() {
        if (width < 0) {
            x += width;
            width = -width;
        }

        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj - another object to compare to.
     * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Any Rectangle2, subclass included, is compared by its four fields alone.
        if (!(obj instanceof Rectangle2))
            return false;

        Rectangle2 cmp = ((Rectangle2) obj).copy();

        {
            return cmp.getX() == this.getX() && cmp.getY() == this.getY() &&
                cmp.getWidth() == this.getWidth() && cmp.getHeight() == this.getHeight();
        }
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer that is the hash code for this instance.
     */
    @Override
    public int hashCode() {
        {
            // y, width and height are shifted by different amounts before the XOR, so the same
            // value in different fields does not cancel out.
            return getX() ^ (getY() << 13 | getY() >> 19) ^ (getWidth() << 26 | getWidth() >> 6) ^ (getHeight() << 7 | getHeight() >> 25);
        }
    }

    @Override
    public  String toString() {
        Object[] args = new Object[4];
        args[0] = x;
        args[1] = y;
        args[2] = width;
        args[3] = height;
        return StringUtils.format(CultureInfo2.getCurrentCulture(), FORMAT, args);
    }

    /**
     * Writes the fields straight into the target without allocating, overwriting all four.
     */
    public void copyTo( Rectangle2 target) {
        {
            target.height = this.height;
            target.width = this.width;
            target.x = this.x;
            target.y = this.y;
        }
    }

    public  Rectangle2 copy() {
        {
            Rectangle2 result = new Rectangle2();
            copyTo(result);
            return result;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A null first argument throws NullPointerException; a null second argument gives false.
     */
    public static boolean isEqual(Rectangle2 first,  Rectangle2 second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a Rectangle2 causes a ClassCastException.
        copyTo((Rectangle2) target);
    }
}
