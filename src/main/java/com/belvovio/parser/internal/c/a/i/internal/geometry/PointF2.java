package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.lib.graphics.imaging.internal.globalization.Culture;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.lang.TiffBaseObject;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.system.SerializableAttribute;

/**
 * Represents a point by an x- and y-coordinate pair of floats.
 */
@SerializableAttribute
public class PointF2 extends TiffBaseObject {

    /**
     * The shared empty point is mutable through its setters, so callers only ever receive a copy
     * of it.
     */
    private static final PointF2 EMPTY = new PointF2();

    /**
     * Gets the empty point.
     *
     * @return A copy of the empty point.
     */
    public static PointF2 getEmpty() {
        // Returning a copy keeps a caller's setX or setY from changing the point every other
        // caller gets as empty.
        return EMPTY.copy();
    }

    private float x;
    private float y;

    /**
     * Initializes a new instance of the PointF2 class.
     */
    public PointF2() {
    }

    /**
     * Initializes a new instance of the PointF2 class with the specified x- and
     * y-coordinates.
     *
     * @param x
     *            The x-coordinate of the point.
     * @param y
     *            The y-coordinate of the point.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Specifies whether point is empty.
     *
     * @return <c>true</c> if empty; otherwise, <c>false</c>.
     */
    public boolean isEmpty() {
        // Exact float comparison: only a point with both coordinates exactly zero counts as empty,
        // so 0.0001F is not empty. Negative zero also compares equal to zero here.
        return (this.x == 0.0F) && (this.y == 0.0F);
    }

    /**
     * Gets the x-coordinate of this PointF2.
     *
     * @return The x-coordinate of this PointF2.
     */

    public float getX() {
        return this.x;
    }

    /**
     * Sets the x-coordinate of this PointF2.
     *
     * @param value
     *            The x-coordinate of this PointF2.
     */
    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets the y-coordinate of this PointF2.
     *
     * @return The y-coordinate of this PointF2.
     */

    public float getY() {
        return this.y;
    }

    /**
     * Sets the y-coordinate of this PointF2.
     *
     * @param value
     *            The y-coordinate of this PointF2.
     */
    public void setY(float value) {
        this.y = value;
    }

    /**
     * Translates a given PointF2 by a specified Size2.
     *
     * @param pt
     *            The PointF2 to translate.
     * @param sz
     *            The Size2 that specifies the numbers to add to the x- and
     *            y-coordinates of the PointF2.
     * @return The translated PointF2.
     */
    public static PointF2 add2(PointF2 pt, Size2 sz) {
        // Both arguments are copied before the arithmetic, so the result never shares state with
        // pt or sz.
        return Add(pt.copy(), sz.copy());
    }

    /**
     * Translates a PointF2 by the negative of a specified Size2.
     *
     * @param pt
     *            The PointF2 to translate.
     * @param sz
     *            The Size2 that specifies the numbers to subtract from the
     *            coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 subtract(PointF2 pt, Size2 sz) {
        return Subtract(pt.copy(), sz.copy());
    }

    /**
     * Translates a PointF2 by a Offset2.
     *
     * @param pt
     *            The PointF2 to translate.
     * @param sz
     *            The Offset2 that specifies the numbers to add to the x- and
     *            y-coordinates of the PointF2.
     * @return The translated PointF2.
     */
    public static PointF2 add(PointF2 pt, Offset2 sz) {
        return Add(pt.copy(), sz.copy());
    }

    /**
     * Translates a PointF2 by the negative of a specified Offset2.
     *
     * @param pt
     *            The PointF2 to translate.
     * @param sz
     *            The Offset2 that specifies the numbers to subtract from the
     *            coordinates of pt.
     * @return The translated PointF2.
     */
    public static PointF2 subtract(PointF2 pt, Offset2 sz) {
        return Subtract(pt.copy(), sz.copy());
    }

    /**
     * Compares two PointF2 objects. The result specifies whether the values of
     * the X and Y properties of the two PointF2 objects are equal.
     *
     * @param left
     *            A PointF2 to compare.
     * @param right
     *            A PointF2 to compare.
     * @return true if left and right have equal X and Y values; otherwise,
     *         false.
     */
    public static boolean isEqual(PointF2 left, PointF2 right) {
        // Uses primitive float comparison, so a point holding NaN is never equal to itself, and
        // 0.0F equals -0.0F. A null argument throws NullPointerException.
        return (left.getX() == right.getX()) && (left.getY() == right.getY());
    }

    /**
     * Determines whether the specified PointF2 instances are not equal.
     *
     * @param left
     *            A PointF2 to compare.
     * @param right
     *            A PointF2 to compare.
     * @return <c>true</c> if the specified PointF2 instances are not equal;
     *         otherwise, <c>false</c>.
     */
    public static boolean isNotEqual(PointF2 left, PointF2 right) {
        return !isEqual(left, right);
    }

    /**
     * Always returns a new point and leaves pt unchanged. Float addition can round or overflow to
     * infinity for large values.
     */
    public static PointF2 Add(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public static PointF2 Subtract(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static PointF2 Add(PointF2 pt, Offset2 sz) {
        return new PointF2(pt.getX() + sz.getX(), pt.getY() + sz.getY());
    }

    public static PointF2 Subtract(PointF2 pt, Offset2 sz) {
        return new PointF2(pt.getX() - sz.getX(), pt.getY() - sz.getY());
    }

    @Override
    public boolean equals(Object obj) {
        // This also returns false for null, because instanceof is false for null.
        if (!(obj instanceof PointF2)) {
            return false;
        }

        PointF2 comp = (PointF2) obj;

        if (comp.getX() != this.getX()) {
            return false;
        }

        if (comp.getY() != this.getY()) {
            return false;
        }

        // A subclass instance with the same coordinates is not equal, because the runtime types
        // must match.
        return (ObjectsHelper.getType(comp).isSame(ObjectsHelper.getType(this)));
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing
     *         algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Each coordinate is truncated to int, so points that differ only in their fractions share
        // a hash, for example (1.2, 3.7) and (1.9, 3.1) both hash as (1, 3). Shifting puts x in
        // the upper 16 bits and y's low 16 bits in the lower half, so x=1, y=3 gives 0x00010003.
        // Points equal under equals always hash alike, since equal floats truncate to the same
        // int.
        return (int) x << 16 | (int) y & 0xffff;
    }

    /**
     * Returns a string that represents the current PointF2.
     *
     * @return String
     */
    @Override
    public String toString() {
        // The default culture decides the decimal separator in the text. The doubled braces
        // produce literal braces, so the output looks like {X=1.5, Y=2}.
        return StringUtils.format(Culture.getDefault(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    public void copyTo(PointF2 target) {
        // Writes the target's fields directly, so the target is changed in place. A null target
        // throws NullPointerException.
        target.x = this.x;
        target.y = this.y;
    }

    public PointF2 copy() {
        PointF2 o = new PointF2();
        this.copyTo(o);
        return o;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static boolean areEqual(PointF2 a, PointF2 b) {
        // A null a throws NullPointerException, while a null b only gives false.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException if target is not a PointF2.
        copyTo((PointF2) target);
    }

}
