/*
 * Mutable float rectangle stored as x, y, width and height, with left, top, right and bottom
 * derived from them. The edge setters change the size so that the opposite edge stays put, while
 * the location and size setters move or resize without touching each other. Static helpers build
 * rectangles from corners or edge coordinates and compute intersections and unions, and equality
 * compares all four floats exactly. copy and copyTo underlie every cloning method and the copies
 * taken by intersect and intersectWith.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

@Marker
public class RectangleF2 extends TypedWrapper {
    /**
     * Built by the no-argument constructor, so all four fields hold the Java default of 0;
     * getEmpty hands out this shared instance itself.
     */
    private static final RectangleF2 EMPTY = new RectangleF2();

    private float width;

    private float x;

    private float y;

    private float height;

    public RectangleF2() {

    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectangleF2(PointF2 point, SizeF2 size) {
        this.x = point.getX();
        this.y = point.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static RectangleF2 getEmpty() {
        return EMPTY;
    }

    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    public void setLocation(PointF2 value) {
        setX(value.getX());
        setY(value.getY());
    }

    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    public void setSize(SizeF2 value) {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLeft() {
        return getX();
    }

    /**
     * Moves the left edge while keeping the right edge fixed: x 10, width 20 (right 30) with
     * setLeft(15) gives delta 5, x 15, width 15, right still 30.
     */
    public void setLeft(float value) {
        float delta = value - this.x;
        this.x = value;
        this.width -= delta;
    }

    public float getTop() {
        return getY();
    }

    public void setTop(float value) {
        float delta = value - this.y;
        this.y = value;
        this.height -= delta;
    }

    public float getRight() {
        return getX() + getWidth();
    }

    /**
     * Only width changes, so x stays fixed: x 10, width 20 with setRight(25) gives delta -5 and
     * width 15.
     */
    public void setRight(float value) {
        float delta = value - this.getRight();
        this.width += delta;
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(float value) {
        float delta = value - this.getBottom();
        this.height += delta;
    }

    /**
     * Empty when width or height is zero or negative; a NaN width also counts as empty because NaN
     * > 0 is false.
     */
    public boolean isEmpty() {
        if (this.getWidth() > 0.0f) {
            return this.getHeight() <= 0.0f;
        }
        return true;
    }

    /**
     * The corners may be given in any order: (5, 8) and (1, 2) give left 1, top 2, right 5, bottom
     * 8, so the result is (1, 2, 4, 6).
     */
    public static RectangleF2 fromCorners(PointF2 corner1, PointF2 corner2) {
        float left = MathUtil.min(corner1.getX(), corner2.getX());
        float right = MathUtil.max(corner1.getX(), corner2.getX());

        return fromLTRB(left, MathUtil.min(corner1.getY(), corner2.getY()), right,
            MathUtil.max(corner1.getY(), corner2.getY()));
    }

    public static RectangleF2 inflated(RectangleF2 rect, float x, float y) {
        rect = rect.copy();
        rect.inflate(x, y);
        return rect;
    }

    /**
     * Overlap of (0, 0, 10, 10) and (5, 5, 10, 10): left 5, right 10, top 5, bottom 10, giving (5,
     * 5, 5, 5).
     */
    public static RectangleF2 intersect(RectangleF2 rect1, RectangleF2 rect2) {
        float left = MathUtil.max(rect1.getX(), rect2.getX());
        float right = MathUtil.min(rect1.getX() + rect1.getWidth(), rect2
            .getX() + rect2.getWidth());
        float top = MathUtil.max(rect1.getY(), rect2.getY());
        float bottom = MathUtil.min(rect1.getY() + rect1.getHeight(), rect2
            .getY() + rect2.getHeight());

        // Note: if left == right or top == bottom, the result is not considered invalid and is
        // set to the point of intersection.
        if (right >= left && bottom >= top) {
            return new RectangleF2(left, top, right - left, bottom - top);
        } else {
            // A copy of the shared EMPTY instance is returned, so a caller that mutates this
            // result does not change what getEmpty returns.
            return EMPTY.copy();
        }
    }

    /**
     * Smallest box covering both, with no special case for empty inputs: (0, 0, 2, 2) and (5, 5,
     * 1, 1) give x1 0, x2 6, y1 0, y2 6, so (0, 0, 6, 6).
     */
    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {
        float x1 = MathUtil.min(a.getX(), b.getX());
        float x2 = MathUtil.max(a.getX() + a.getWidth(), b.getX()
            + b.getWidth());
        float y1 = MathUtil.min(a.getY(), b.getY());
        float y2 = MathUtil.max(a.getY() + a.getHeight(), b.getY()
            + b.getHeight());

        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Compares with float ==, so a rectangle holding NaN never equals anything, while 0.0 and -0.0
     * compare equal.
     */
    public static boolean areEqual(RectangleF2 a, RectangleF2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY()
            && a.getWidth() == b.getWidth()
            && a.getHeight() == b.getHeight();
    }

    public static boolean areNotEqual(RectangleF2 a, RectangleF2 b) {
        return !(RectangleF2.areEqual(a, b));
    }

    public static RectangleF2 fromRectangle(Rectangle2 r) {
        return new RectangleF2(r.getX(), r.getY(), r.getWidth(), r
            .getHeight());
    }

    /**
     * No ordering check is made; a right below left yields a negative width, which normalize can
     * flip.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Flips a negative extent so it starts at the far edge: x 10, width -4 becomes x 6, width 4,
     * covering the same span.
     */
    public void normalize() {
        if (this.width < 0) {
            this.x += this.width;
            this.width = -this.width;
        }

        if (this.height < 0) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not, so
     * (0, 0, 10, 10) contains (0, 0) but not (10, 5).
     */
    public boolean contains(float x, float y) {
        return (this.getX() <= x) && (x < this.getX() + this.getWidth())
            && (this.getY() <= y) && (y < this.getY() + this.getHeight());
    }

    public boolean contains(PointF2 pt) {
        return contains(pt.getX(), pt.getY());
    }

    /**
     * Unlike the point test, edges are inclusive here, so a rectangle sharing this one's right or
     * bottom edge still counts as contained.
     */
    public boolean contains(RectangleF2 rect) {
        return (this.getX() <= rect.getX()) && (rect.getX() + rect.getWidth() <= this.getX() + this.getWidth())
            && (this.getY() <= rect.getY()) && (rect.getY() + rect.getHeight() <= this.getY() + this.getHeight());
    }

    /**
     * Each side moves out by the given amount, so the width grows by 2 * x; negative values shrink
     * the rectangle around its center.
     */
    public void inflate(float x, float y) {
        this.setX(this.getX() - x);
        this.setY(this.getY() - y);

        this.setWidth(this.getWidth() + 2 * x);
        this.setHeight(this.getHeight() + 2 * y);
    }

    public void inflate(SizeF2 size) {
        this.inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Works on copies and then writes the result back field by field; with no overlap this
     * rectangle becomes all zeros, the copy of EMPTY.
     */
    public void intersectWith(RectangleF2 rect) {
        RectangleF2 result = intersect(rect.copy(), this.copy()).copy();
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
    }

    /**
     * Strict comparisons mean rectangles that only share an edge do not intersect here, although
     * intersect returns a zero-width or zero-height result for them.
     */
    public boolean intersectsWith(RectangleF2 rect) {
        return (rect.getX() < this.getX() + this.getWidth())
            && (this.getX() < rect.getX() + rect.getWidth())
            && (rect.getY() < this.getY() + this.getHeight())
            && (this.getY() < rect.getY() + rect.getHeight());
    }

    public void offset(PointF2 pos) {
        this.offset(pos.getX(), pos.getY());
    }

    public void offset(float x, float y) {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument fails the instanceof test and returns false; subclass instances are
        // compared by their four fields.
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        RectangleF2 compareRect = ((RectangleF2) obj).copy();

        return (compareRect.getX() == this.getX())
            && (compareRect.getY() == this.getY())
            && (compareRect.getWidth() == this.getWidth())
            && (compareRect.getHeight() == this.getHeight());
    }

    @Override
    public int hashCode() {
        // Each float is truncated to a long before rotating and XOR-ing, so rectangles differing
        // only in fractions can share a hash, while equal rectangles always hash alike.
        int result = (int) ((long) getX() ^
                (((long)getY() << 13 & 0xFFFFFFFFL) | ((long) getY() >> 19)) ^
                (((long)getWidth() << 26 & 0xFFFFFFFFL) | ((long)  getWidth() >> 6)) ^
                (((long)getHeight() << 7 & 0xFFFFFFFFL) | ((long) getHeight() >> 25)));
        return result;
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo2.getDefault(),"{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
    }

    /**
     * Writes the target's fields directly, bypassing its setters.
     */
    public void copyTo(RectangleF2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    public Object clone() {
        return copy();
    }

    public static boolean isEqual(RectangleF2 left, RectangleF2 right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((RectangleF2)target);
    }

}
