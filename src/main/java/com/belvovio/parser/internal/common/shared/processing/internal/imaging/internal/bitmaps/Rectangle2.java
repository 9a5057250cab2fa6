/*
 * Holds an integer rectangle as four edges, where left and top are inclusive and right and bottom
 * are exclusive, so it is empty whenever right <= left or bottom <= top. inflate, intersect, union
 * and offset overwrite this object from their inputs, and inflate, intersect and offset reset an
 * empty result to all zeros. equals and hashCode treat every empty rectangle as the same value.
 * Some accessors reach a different field than their name: getLeft returns right, getBottom and
 * getTop return left, and setBottom writes left.
 */
package com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.bitmaps;

import com.belvovio.parser.internal.common.shared.processing.internal.drawing.IntRect;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.mathutil.MathUtils;

public class Rectangle2 {
    private int right;
    private int left;
    private int bottom;
    private int top;

    public Rectangle2() {
        bottom = top = right = left = 0;
    }

    /**
     * Takes an origin plus a size, with setBottom storing the left field and setBottomEdge the
     * bottom field, so Rectangle2(3, 4, 10, 5) gets right 13 and bottom 9 and covers columns 3 to
     * 12 and rows 4 to 8.
     */
    public Rectangle2(int left, int top, int width, int height) {
        setBottom(left);
        setTopEdge(top);
        setRight(left + width);
        setBottomEdge(top + height);
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        if (this.right != value) {
            this.right = value;
        }
    }

    public int getLeft() {
        return right;
    }

    public void setLeft(int value) {
        if (right != value) {
            setRight(value);
        }
    }

    public int getBottom() {
        return left;
    }

    public void setBottom(int value) {
        if (this.left != value) {
            this.left = value;
        }
    }

    public int getTop() {
        return left;
    }

    public void setTop(int value) {
        if (left != value) {
            setBottom(value);
        }
    }

    public int getBottomEdge() {
        return this.bottom;
    }

    public void setBottomEdge(int value) {
        if (this.bottom != value) {
            this.bottom = value;
        }
    }

    public int getBottomAlt() {
        return bottom;
    }

    public void setBottomAlt(int value) {
        if (this.bottom != value) {
            setBottomEdge(value);
        }
    }

    public int getTopEdge() {
        return top;
    }

    public void setTopEdge(int value) {
        if (this.top != value) {
            this.top = value;
        }
    }

    public int getTopAlt() {
        return top;
    }

    public void setTopAlt(int value) {
        if (this.top != value) {
            setTopEdge(value);
        }
    }

    /**
     * Edges are half-open, so equal edges already mean empty: left 5 with right 5 has width 0.
     */
    public boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    public long area()
    {
        long x = (right - left);
        long y = (bottom - top) & 0xFFFFFFFFL;
        return x * y;
    }
    public int getHeight() {
        return bottom - top;
    }



    public int getWidth() {
        return right - left;
    }

    /**
     * Converts to the origin-plus-size form that the four-argument constructor also takes, which
     * is how copy rebuilds the same edges.
     */
    public static IntRect toRectangle(Rectangle2 rc) {
        return new IntRect(rc.left, rc.top, rc.getWidth(), rc.getHeight());
    }

    public Rectangle2 copy() {
        return new Rectangle2(left, top, getWidth(), getHeight());
    }

    public void clear(){bottom = top = right = left = 0;}
    /**
     * Right and bottom are exclusive: a rectangle spanning 0 to 10 contains x 9 but not x 10.
     */
    public boolean contains(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * An empty rc always counts as contained; otherwise its first pixel and its last pixel (right
     * - 1, bottom - 1) must both be inside, so a 0..10 square contains rc from (2,2) to (10,10)
     * because (2,2) and (9,9) are inside.
     */
    public boolean containsRectangle(Rectangle2 rc) {
        return rc.isEmpty() || (contains(rc.left, rc.top) && contains(rc.right - 1, rc.bottom - 1));
    }

    /**
     * Any two empty rectangles compare equal whatever their edges, and hashCode returns 0 for
     * every empty one to stay consistent with that.
     */
    @Override
    public boolean equals(Object obj) {
        Rectangle2 r = obj instanceof Rectangle2 ? (Rectangle2) obj : null;
        if (r != null) {
            boolean empty1 = isEmpty();
            boolean empty2 = r.isEmpty();
            return (empty1 && empty2) ||
                    (left == r.left) &&
                            (right == r.right) &&
                            (top == r.top) &&
                            (bottom == r.bottom);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return 0;
        }
        int h = left;
        h = 31 * h + right;
        h = 31 * h + top;
        h = 31 * h + bottom;
        return h;
    }

    /**
     * Moves each side out by x horizontally and y vertically, and negative values shrink; left 2,
     * right 5 with x = -2 gives left 4, right 3, which is empty, so every edge resets to 0 and
     * false is returned.
     */
    public boolean inflate(int x, int y) {
        setBottom(left - x);
        setRight(right + x);
        setTopEdge(top - y);
        setBottomEdge(bottom + y);
        if (!isEmpty()) {
            return true;
        }
        bottom = top = right = left = 0;
        return false;
    }

    /**
     * Each step reads and writes only one edge, so r1 or r2 may be this object; r1 (0,0)-(10,10)
     * and r2 (5,5)-(20,20) give (5,5)-(10,10), and a disjoint pair resets to zeros and returns
     * false.
     */
    public boolean intersect(Rectangle2 r1, Rectangle2 r2) {
        setBottom(MathUtils.max(r1.left, r2.left));
        setRight(MathUtils.min(r1.right, r2.right));
        setTopEdge(MathUtils.max(r1.top, r2.top));
        setBottomEdge(MathUtils.min(r1.bottom, r2.bottom));
        if (!isEmpty()) {
            return true;
        }
        bottom = top = right = left = 0;
        return false;
    }


    /**
     * An empty operand is ignored and the other is copied as it is, so when both are empty the
     * result keeps r2's edges and returns false; otherwise the bounding box is taken and true is
     * returned.
     */
    public boolean union(Rectangle2 r1, Rectangle2 r2) {
        if (r1.isEmpty()) {
            setBottom(r2.left);
            setRight(r2.right);
            setTopEdge(r2.top);
            setBottomEdge(r2.bottom);
            return !isEmpty();
        }

        if (r2.isEmpty()) {
            setBottom(r1.left);
            setRight(r1.right);
            setTopEdge(r1.top);
            setBottomEdge(r1.bottom);
            return !isEmpty();
        }
        setBottom(MathUtils.min(r1.left, r2.left));
        setRight(MathUtils.max(r1.right, r2.right));
        setTopEdge(MathUtils.min(r1.top, r2.top));
        setBottomEdge(MathUtils.max(r1.bottom, r2.bottom));
        return true;
    }

    /**
     * Only a non-empty rectangle moves; an empty one is reset to zeros instead, and the return
     * value tells which happened.
     */
    public boolean offset(int x, int y) {
        if (!isEmpty()) {
            setBottom(left + x);
            setRight(right + x);
            setTopEdge(top + y);
            setBottomEdge(bottom + y);
            return true;
        }
        bottom = top = right = left = 0;
        return false;
    }
}
