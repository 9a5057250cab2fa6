/*
 * Represents a mutable pair of float coordinates with copy-based value semantics: copy and copyTo
 * duplicate both fields, and the clone methods return such copies. Static helpers build new points
 * by adding or subtracting the width and height of a ColorPalette3 or a DecodeResult, copying the
 * inputs first so they are left unchanged. Equality through equals also requires the same runtime
 * type, while isEqual compares only the coordinates.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.cache.lookup.shared.internal.runtime.Types;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

@Marker
public class PointF2 extends TypedWrapper {
    /**
     * Shared zero point; getEmpty hands out a copy of it so callers cannot change the shared
     * instance.
     */
    private static final PointF2 EMPTY = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getEmpty() {
        return EMPTY.copy();
    }

    /**
     * Uses float ==, so -0.0f also counts as empty, while NaN coordinates never do.
     */
    public boolean isEmpty() {
        return this.x == 0.0f && this.y == 0.0f;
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

    /**
     * add and subtract copy their arguments and delegate to plus and minus, which each return a
     * new point.
     */
    public static PointF2 add(PointF2 point, ColorPalette3 size) {
        return plus(point.copy(), size.copy());
    }

    public static PointF2 subtract(PointF2 point, ColorPalette3 size) {
        return minus(point.copy(), size.copy());
    }

    public static PointF2 add(PointF2 point, DecodeResult offset) {
        return plus(point.copy(), offset.copy());
    }

    public static PointF2 subtract(PointF2 point, DecodeResult offset) {
        return minus(point.copy(), offset.copy());
    }

    public static boolean areEqual(PointF2 point1, PointF2 point2) {
        return point1.equals(point2);
    }

    /**
     * Compares only the coordinates with ==, unlike equals, which also checks the runtime type.
     * NaN coordinates make two points unequal.
     */
    public static boolean isEqual(PointF2 point1, PointF2 point2) {
        return point1.getX() == point2.getX() && point1.getY() == point2.getY();
    }

    public static boolean isNotEqual(PointF2 point1, PointF2 point2) {
        return !isEqual(point1, point2);
    }

    public static PointF2 plus(PointF2 point, ColorPalette3 size) {
        return new PointF2(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static PointF2 minus(PointF2 point, ColorPalette3 size) {
        return new PointF2(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static PointF2 plus(PointF2 point, DecodeResult offset) {
        return new PointF2(point.getX() + offset.getWidth(), point.getY() + offset.getHeight());
    }

    public static PointF2 minus(PointF2 point, DecodeResult offset) {
        return new PointF2(point.getX() - offset.getWidth(), point.getY() - offset.getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }
        // The type check makes an instance of a subclass unequal to a plain PointF2 with the same
        // coordinates.
        PointF2 point2d = ((PointF2) obj).copy();
        return point2d.getX() == getX() && point2d.getY() == getY() && Types.getType(point2d).isSameAs(Types.getType(this));
    }

    @Override
    public int hashCode() {
        // Truncates both coordinates to int, puts x in the upper 16 bits and the low 16 bits of y
        // below it. For example, x 3.7 and y -1 give (3 << 16) | 65535 = 262143.
        return (((int) this.x) << 16) | (((int) this.y) & 65535);
    }

    @Override
    public String toString() {
        // Formats with the invariant culture, so the output does not depend on the current
        // locale's number format.
        return StringUtils.format(CultureInfo2.getInvariant(), "{{X={0}, Y={1}}}", new Object[]{Float.valueOf(this.x), Float.valueOf(this.y)});
    }

    public void copyTo(PointF2 point) {
        point.x = this.x;
        point.y = this.y;
    }

    public PointF2 copy() {
        PointF2 result = new PointF2();
        copyTo(result);
        return result;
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
    public void CloneTo(Object o) {
        // Expects a PointF2; any other type fails the cast.
        copyTo((PointF2) o);
    }
}
