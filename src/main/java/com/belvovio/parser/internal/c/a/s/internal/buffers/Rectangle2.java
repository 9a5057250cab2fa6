/*
 * Mutable integer rectangle stored as x, y, width and height; the right edge is x plus width and
 * the bottom edge is y plus height. Edge setters move one side while the opposite side stays
 * fixed. Static helpers intersect two rectangles, compare them and build one from edge
 * coordinates, and the cloning hooks copy all four fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class Rectangle2 extends ObservableBase {
    private static final Rectangle2 empty = new Rectangle2();
    private int height;
    private int width;
    private int x;
    private int y;

    public Rectangle2() {
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        x = location.getX();
        y = location.getY();
        width = size.getWidth();
        height = size.getHeight();
    }

    /**
     * Returns the same shared instance on every call, and the class's setters can change that
     * instance.
     */
    public static Rectangle2 getEmpty() {
        return empty;
    }

    public Point2 getLocation() {
        return new Point2(this.getX(), this.getY());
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

    public void setLeft(int value) {
        // Moves the left edge and changes width by the opposite amount, so the right edge stays
        // put: x 10 and width 20 (right 30), then setLeft(15), gives x 15 and width 15, with right
        // still 30.
        int l = value - x;
        x = value;
        width = width - l;
    }

    public int getTop() {
        return y;
    }

    public void setTop(int value) {
        // Same rule applied vertically: the bottom edge stays where it was.
        int t = value - y;
        y = value;
        height = height - t;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public void setRight(int value) {
        // Only width changes and x stays fixed, so moving the right edge left of x leaves a
        // negative width.
        int offset = value - getRight();
        width = width + offset;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int value) {
        int offset = value - getBottom();
        height = height + offset;
    }

    public boolean isEmpty() {
        // All four fields must be zero; a 0 by 0 rectangle at (5, 5) does not count as empty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int left = MathHelper.max(a.getX(), b.getX());
        int right = MathHelper.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int top = MathHelper.max(a.getY(), b.getY());
        int bottom = MathHelper.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        // Rectangles that only touch still pass this test, so right == left yields a zero-width
        // result. When they do not overlap, the shared getEmpty instance itself is returned, so a
        // caller that changes the result should copy it first, as ImageBase does.
        if (right >= left && bottom >= top) {
            return new Rectangle2(left, top, right - left, bottom - top);
        }

        return Rectangle2.empty;
    }

    public static boolean areEqual(Rectangle2 a, Rectangle2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        // For example, left 2, top 3, right 10 and bottom 7 give a rectangle at (2, 3) that is 8
        // wide and 4 high.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public void offset(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    public void offset(int x, int y) {
        this.setX(this.getX() + x);
        this.setY(this.getY() + y);
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof Rectangle2)) {
            return false;
        }

        Rectangle2 rectangle = ((Rectangle2) value).copy();
        // Unlike PointF2.equals, runtime types are not compared, so a subclass instance with the
        // same four values counts as equal.
        return rectangle.getX() == this.getX() && rectangle.getY() == this.getY() && rectangle.getWidth() == this.getWidth() && rectangle.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // For non-negative values each term rotates y by 13 bits, width by 26 and height by 7
        // before XOR with x; negative values shift in sign bits instead.
        return getX() ^ (getY() << 13 | getY() >> 19) ^ (getWidth() << 26 | getWidth() >> 6) ^ (getHeight() << 7 | getHeight() >> 25);
    }

    @Override
    public String toString() {
        return StringHelper.format(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{x, y, width, height});
    }

    public void copyTo(Rectangle2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 target = new Rectangle2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object VarTarget) {
        this.copyTo((Rectangle2) VarTarget);
    }
}
