/*
 * An axis-aligned rectangle stored as two raw corners that may be reversed, so left can exceed
 * right. The plain accessors normalize through min and abs. The Raw accessors, getAngle,
 * getDirection, getEdgeOffsets and equals read the raw corners, so their results depend on corner
 * order. inflate, union, intersect and offset return new instances built from normalized values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class Segment2 extends ObservableBase {
    private double left;

    private double top;

    private double right;

    private double bottom;

    static {
        // Registers a factory so ObjectCasts can create a new Point2D2 when asked.
        ObjectCasts.registerFactory(Point2D2.class, new ValueProvider() {
            public Point2D2 create() {
                return new Point2D2();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public final double getLeft() {
        return MathHelper.min(this.left, this.right);
    }

    public final double getTop() {
        return MathHelper.min(this.top, this.bottom);
    }

    /**
     * Computed from the normalized left plus the width, so it equals max(left, right) even when
     * the raw corners are reversed.
     */
    public final double getRight() {
        return getLeft() + getWidth();
    }

    public final double getBottom() {
        return getTop() + getHeight();
    }

    public final double getRawLeft() {
        return this.left;
    }

    public final double getRawTop() {
        return this.top;
    }

    public final double getRawRight() {
        return this.right;
    }

    public final double getRawBottom() {
        return this.bottom;
    }

    public final double getWidth() {
        return MathHelper.abs(this.right - this.left);
    }

    public final double getHeight() {
        return MathHelper.abs(this.bottom - this.top);
    }

    public final Point2D2 getCenter() {
        return new Point2D2(getLeft() + getWidth() / 2.0D, getTop() + getHeight() / 2.0D);
    }

    /**
     * The distance between the raw corners, for example 5 for width 3 and height 4.
     */
    public final double getDiagonal() {
        return MathHelper.sqrt(MathHelper.pow(getWidth(), 2.0D) + MathHelper.pow(getHeight(), 2.0D));
    }

    public final double getAngle() {
        // asin(height / diagonal), converted from radians to degrees, lies between 0 and 90. A
        // zero-size segment makes the ratio 0/0, which is NaN.
        double angle = MathHelper.asin(getHeight() / getDiagonal()) * 57.29577951308232D;
        // The raw corner order picks the quadrant. For (0,0)-(3,3) the angle is 45. Reversing only
        // x gives 135, reversing only y gives 315, and reversing both gives 225.
        int quadrant = (this.left <= this.right) ? (
                (this.top <= this.bottom) ? 2 :
                        1) : (
                (this.top <= this.bottom) ? 3 :
                        4);
        switch (quadrant) {
            case 1:
                return 360.0D - angle;
            case 2:
                return angle;
            case 3:
                return 180.0D - angle;
            case 4:
                return 180.0D + angle;
        }
        return 0.0D;
    }

    public final Vector2D getDirection() {
        // A unit vector from the raw (right, bottom) corner toward (left, top). For (0,0)-(3,4) it
        // is (-0.6, -0.8), and a zero-size segment gives NaN components.
        double hypotenuse = getDiagonal();
        return new Vector2D((this.left - this.right) / hypotenuse, (this.top - this.bottom) / hypotenuse);
    }

    public Segment2() {
    }

    public Segment2(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Segment2(Point2D2 topLeft, Point2D2 bottomRight) {
        this(topLeft
                .getX(), topLeft.getY(), bottomRight
                .getX(), bottomRight.getY());
    }

    public Segment2(Vector2D direction, double distance, double width, double height) {
        this(new Point2D2(direction
                .getX() * distance, direction.getY() * distance), width, height);
    }

    /**
     * Centers the box on the point. For center (10,10), width 4 and height 2, the corners are
     * (8,9) and (12,11).
     */
    public Segment2(Point2D2 center, double width, double height) {
        this.left = center.getX() - width / 2.0D;
        this.top = center.getY() - height / 2.0D;
        this.right = center.getX() + width / 2.0D;
        this.bottom = center.getY() + height / 2.0D;
    }

    public Segment2(IGenericEnumerable<Segment2> items) {
        // The sentinels start at the extremes so the first item replaces them. If nothing is
        // enumerated, all four values are reset to zero afterwards.
        this.left = Double.MAX_VALUE;
        this.top = Double.MAX_VALUE;
        this.right = -1.7976931348623157E308D;
        this.bottom = -1.7976931348623157E308D;
        boolean isEmpty = true;
        Iterator<Segment2> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Segment2 bounds = iterator.next();
                if (isEmpty)
                    isEmpty = false;
                this.left = MathHelper.min(this.left, bounds.getLeft());
                this.top = MathHelper.min(this.top, bounds.getTop());
                this.right = MathHelper.max(this.right, bounds.getLeft() + bounds.getWidth());
                this.bottom = MathHelper.max(this.bottom, bounds.getTop() + bounds.getHeight());
            }
        } finally {
            // A disposable iterator is released even when enumeration throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        if (isEmpty) {
            this.bottom = this.right = this.top = this.left = 0.0D;
        }
    }

    /**
     * Tests x and y against the raw corners within 1.0E-4. Left is tested before right and top
     * before bottom, so the list holds at most one horizontal and one vertical shift, and it is
     * empty for an interior point.
     */
    public final List<ShiftVector> getEdgeOffsets(double x, double y) {
        double epsilon = 1.0E-4D;
        List offsets = new List(2);
        if (MathHelper.abs(x - this.left) < 1.0E-4D) {
            offsets.addItem(new ShiftVector((byte) -1, (byte) 0));
        } else if (MathHelper.abs(x - this.right) < 1.0E-4D) {
            offsets.addItem(new ShiftVector((byte) 1, (byte) 0));
        }
        if (MathHelper.abs(y - this.top) < 1.0E-4D) {
            offsets.addItem(new ShiftVector((byte) 0, (byte) -1));
        } else if (MathHelper.abs(y - this.bottom) < 1.0E-4D) {
            offsets.addItem(new ShiftVector((byte) 0, (byte) 1));
        }
        return offsets;
    }

    public final Point2D2[] getCorners() {
        return new Point2D2[] {
                new Point2D2(getLeft(), getTop()),
                new Point2D2(getRight(), getTop()),
                new Point2D2(getRight(), getBottom()),
                new Point2D2(getLeft(), getBottom()) };
    }

    /**
     * Built from normalized edges. Negative amounts shrink the box, and amounts beyond half its
     * size reverse it.
     */
    public final Segment2 inflate(double x, double y) {
        return new Segment2(getLeft() - x, getTop() - y, getRight() + x, getBottom() + y);
    }

    public final Segment2 inflateUniform(double size) {
        return inflate(size, size);
    }

    /**
     * Scales about the center, so scale 2 on (0,0)-(2,2) gives (-1,-1)-(3,3).
     */
    public final Segment2 scale(double scale) {
        return new Segment2(getCenter().duplicate(), getWidth() * scale, getHeight() * scale);
    }

    public final Segment2 union(Segment2 other) {
        return new Segment2(
                MathHelper.min(getLeft(), other.getLeft()),
                MathHelper.min(getTop(), other.getTop()),
                MathHelper.max(getLeft() + getWidth(), other.getLeft() + other.getWidth()),
                MathHelper.max(getTop() + getHeight(), other.getTop() + other.getHeight()));
    }

    public final Segment2 intersect(Segment2 other) {
        // Overlap width and height are clamped at zero. For (0,0)-(4,4) and (2,1)-(6,3), w = 2 and
        // h = 2, which gives (2,1)-(4,3).
        double w = MathHelper.max(0.0D, MathHelper.min(getRight(), other.getRight()) - MathHelper.max(getLeft(), other.getLeft()));
        double h = MathHelper.max(0.0D, MathHelper.min(getBottom(), other.getBottom()) - MathHelper.max(getTop(), other
                .getTop()));
        // Edges that only touch, or no overlap at all, return a zero segment at the origin, not
        // null.
        if (w > 0.0D && h > 0.0D) {
            double right = MathHelper.min(getRight(), other.getRight());
            double bottom = MathHelper.min(getBottom(), other.getBottom());
            return new Segment2(right - w, bottom - h, right, bottom);
        }
        return new Segment2();
    }

    public final boolean contains(Segment2 region) {
        // Left and top are compared after rounding to three decimals, while right and bottom are
        // compared exactly. A region 0.0004 left of this left edge still counts as inside.
        return (MathHelper.round(region.getLeft(), 3) >= MathHelper.round(getLeft(), 3) && MathHelper.round(region
                .getTop(), 3) >=
                MathHelper.round(getTop(), 3) && region

                .getRight() <= getRight() && region
                .getBottom() <= getBottom());
    }

    public final Segment2 offset(double dx, double dy) {
        return new Segment2(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
    }

    @Override
    public String toString() {
        return StringHelper.format("X = {0:0.0} Y = {1:0.0} Width = {2:0.0} Height = {3:0.0}", new Object[] { Double.valueOf(
                getLeft()),
                Double.valueOf(getTop()), Double.valueOf(getWidth()), Double.valueOf(getHeight()) });
    }

    public static Segment2 intersectOf(Segment2 a, Segment2 b) {
        return a.intersect(b.copy());
    }

    public static Segment2 unionOf(Segment2 a, Segment2 b) {
        return a.union(b.copy());
    }

    public void copyTo(Segment2 target) {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
    }

    public Segment2 copy() {
        Segment2 output = new Segment2();
        copyTo(output);
        return output;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(Segment2 item) {
        // Compares the raw fields exactly, so two segments covering the same area with corners in
        // different orders are not equal. hashCode uses the same four fields.
        return (item.left == this.left && item.top == this.top && item.right == this.right && item.bottom == this.bottom);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof Segment2))
            return false;
        return equalsFields((Segment2)obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((Segment2)value);
    }
}
