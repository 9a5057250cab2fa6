/*
 * Mutable integer point held in an AWT Point, with static helpers that round float points to
 * integers, add or subtract sizes, and convert to and from sizes, float points and AWT points.
 * Equality is by coordinates. fromAwtPoint and toAwtPoint share the Point object instead of
 * copying it, so changes through either side show in both.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.events2.Readonly;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.awt.Point;

@Marker
public class IntPoint extends TypedWrapper {
    private Point point;
    /**
     * Shared instance at (0, 0).
     */
    public static IntPoint empty = new IntPoint();

    public IntPoint() {
        this.point = new Point(0, 0);
    }

    /**
     * Stores the given Point itself, so later changes to it change this IntPoint.
     */
    private IntPoint(Point point) {
        this.point = new Point(0, 0);
        this.point = point;
    }

    /**
     * Rounds up: (1.2, -1.8) gives (2, -1).
     */
    public static IntPoint fromCeil(PointF2 point) {
        int x = (int)Math.ceil(point.getX());
        int y = (int)Math.ceil(point.getY());
        return new IntPoint(x, y);
    }

    /**
     * Rounds down: (1.2, -1.8) gives (1, -2).
     */
    public static IntPoint fromFloor(PointF2 point) {
        int x = (int)MathUtil.floor(point.getX());
        int y = (int)MathUtil.floor(point.getY());
        return new IntPoint(x, y);
    }

    /**
     * Casting drops the fraction toward zero: (1.2, -1.8) gives (1, -1).
     */
    public static IntPoint fromTruncate(PointF2 point) {
        int x = (int)point.getX();
        int y = (int)point.getY();
        return new IntPoint(x, y);
    }

    /**
     * Returns a new point and leaves the input unchanged; addSize does the same.
     */
    public static IntPoint add(IntPoint point, Size2 size) {
        return new IntPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static boolean isEqual(IntPoint left, IntPoint right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean isNotEqual(IntPoint left, IntPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static IntPoint subtract(IntPoint point, Size2 size) {
        return new IntPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static Size2 toSize(IntPoint point) {
        return new Size2(point.getX(), point.getY());
    }

    public static PointF2 toFloatPoint(IntPoint point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static PointF2 awtToFloatPoint(Point point) {
        return new PointF2(point.x, point.y);
    }

    /**
     * High 16 bits become x with sign kept by the arithmetic shift, low 16 bits become y in
     * 0..65535; 0x00030004 gives (3, 4) and 0xFFFF0001 gives (-1, 1).
     */
    public IntPoint(int dw) {
        this.point = new Point(0, 0);
        this.point = new Point(dw >> 16, dw & '\uffff');
    }

    public IntPoint(Size2 sz) {
        this.point = new Point(0, 0);
        this.point = new Point(sz.getWidth(), sz.getHeight());
    }

    public IntPoint(int x, int y) {
        this.point = new Point(0, 0);
        this.point = new Point(x, y);
    }

    @Readonly(enabled = false)
    public boolean isEmpty() {
        return this.getX() == 0 && this.getY() == 0;
    }

    public int getX() {
        return this.point.x;
    }

    public void setX(int x) {
        this.point.x = x;
    }

    public int getY() {
        return this.point.y;
    }

    public void setY(int y) {
        this.point.y = y;
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, so (3, 4) hashes to 7; equal points always hash alike.
        return this.getX() ^ this.getY();
    }

    /**
     * Changes this point in place, unlike the static add and subtract helpers.
     */
    public void offset(int dx, int dy) {
        this.point.x += dx;
        this.point.y += dy;
    }

    @Override
    public String toString() {
        // Numbers are formatted with the invariant culture so output does not depend on the
        // locale.
        return StringUtils.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(this.getX(), CultureInfo2.getInvariant()), IntFormatter.format(this.getY(), CultureInfo2.getInvariant())});
    }

    public static IntPoint addSize(IntPoint point, Size2 size) {
        return new IntPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public void offsetBy(IntPoint pos) {
        this.offset(pos.getX(), pos.getY());
    }

    public static IntPoint subtractSize(IntPoint point, Size2 size) {
        return new IntPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * Overwrites the target's coordinates; the target keeps its own Point object.
     */
    public void copyTo(IntPoint dstObj) {
        dstObj.setX(this.getX());
        dstObj.setY(this.getY());
    }

    /**
     * The copy gets its own Point, so changing it does not affect this one.
     */
    public IntPoint copy() {
        IntPoint dstObj = new IntPoint();
        this.copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameCoords(IntPoint obj) {
        return obj.getX() == this.getX() && obj.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal; the same reference is equal without comparing coordinates.
        if (TypeUtils.isSameReference(null, obj)) {
            return false;
        } else if (TypeUtils.isSameReference(this, obj)) {
            return true;
        } else {
            IntPoint ptObj = null;
            if (obj instanceof IntPoint) {
                ptObj = (IntPoint)obj;
            } else {
                return false;
            }

            return this.sameCoords(ptObj);
        }
    }

    public static boolean areEqual(IntPoint p1, IntPoint p2) {
        return p1.equals(p2);
    }

    /**
     * A null AWT point becomes a new origin point rather than null.
     */
    public static IntPoint fromAwtPoint(Point pt) {
        return pt == null ? new IntPoint(0, 0) : new IntPoint(pt);
    }

    /**
     * Returns the internal Point, so changes to it alter this IntPoint.
     */
    public static Point toAwtPoint(IntPoint pt) {
        return pt == null ? null : pt.point;
    }

    public PointF2 toFloatPoint() {
        return PointF2.fromIntPoint(this);
    }

    public static IntPoint fromFloatPoint(PointF2 pt) {
        return pt.toIntPoint();
    }

    public static IntPoint fromFloatRaw(PointF2 pt) {
        return pt.toIntPointRaw();
    }

    /**
     * Null stays null and an empty array gives an empty array; a null element would throw when
     * toIntPoint is called on it.
     */
    public static IntPoint[] fromFloatPoints(PointF2[] pts) {
        if (pts == null) {
            return null;
        } else if (pts.length == 0) {
            return new IntPoint[0];
        } else {
            IntPoint[] result = new IntPoint[pts.length];

            for(int i = 0; i < pts.length; ++i) {
                result[i] = pts[i].toIntPoint();
            }

            return result;
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dstObj) {
        // dstObj must be an IntPoint, or the cast throws ClassCastException.
        this.copyTo((IntPoint)dstObj);
    }
}
