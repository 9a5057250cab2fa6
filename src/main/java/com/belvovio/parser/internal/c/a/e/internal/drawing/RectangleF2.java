package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.common.imaging.system.Struct;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

/**
 * Mutable float rectangle given by its upper-left corner and size; Right and Bottom are derived
 * from these, never stored.
 */
public class RectangleF2 extends Struct {
    private static final RectangleF2 EMPTY = new RectangleF2();

    private float height;
    private float width;
    private float x;
    private float y;

    /** Initializes a new instance of the RectangleF2 with empty values. */
    public RectangleF2() {

    }

    /**
     * Initializes a new instance of the RectangleF2 with the specified parameters.
     *
     * @param x The x-coordinate of the upper-left corner of this RectangleF2.
     * @param y The y-coordinate of the upper-left corner of this RectangleF2.
     * @param width The width of this RectangleF2.
     * @param height The height of this RectangleF2.
     */
    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    /**
     * Tests whether this RectangleF2 has the same location and size of a specified RectangleF2 instance.
     *
     * @param obj The RectangleF2 instance to test.
     *
     * @return Returns true if this RectangleF2 has the same location and size of the obj parameter;
     * otherwise, false.
     *
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        }

        RectangleF2 cmp = ((RectangleF2)obj).copy();
        // Exact float comparison: NaN never equals itself, while 0.0f and -0.0f compare equal.
        return (cmp.getX() == this.getX() &&
                cmp.getY() == this.getY() &&
                cmp.getWidth() == this.getWidth() &&
                cmp.getHeight() == this.getHeight());
    }

    /**
     * Generates and returns a hash code for the current RectangleF2 object.
     *
     * @return The generated hash code.
     */
    @Override
    public int hashCode() {
        // Each component is truncated to a whole number before mixing, so rectangles differing
        // only in fractions share a hash; Y, Width and Height are rotated by 13, 26 and 7 bits
        // within 32 bits before the XOR.
        return (int)((long)getX() ^ ((long)(getY()) << 13 & 0xffffffffL | (long)(getY()) >> 19) ^
                ((long)(getWidth()) << 26 & 0xffffffffL | (long)(getWidth()) >> 6) ^
                ((long)(getHeight()) << 7 & 0xffffffffL | (long)(getHeight()) >> 25));
    }

    @Override
    public String toString() {
        // Uses the current culture, so the decimal separator in the output depends on the thread's
        // culture.
        return StringHelper.format(CultureInfo2.getCurrentCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{
                        Float.valueOf(x),
                        Float.valueOf(y),
                        Float.valueOf(width),
                        Float.valueOf(height)});
    }

    /**
     * Overwrites all four fields of the target; a null target throws.
     */
    public void copyTo(RectangleF2 targetCopy) {
        targetCopy.height = this.height;
        targetCopy.width = this.width;
        targetCopy.x = this.x;
        targetCopy.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 targetCopy = new RectangleF2();
        copyTo(targetCopy);
        return targetCopy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object TypeInfoRef) {
        // The argument must be a RectangleF2, otherwise the cast throws ClassCastException.
        this.copyTo((RectangleF2) TypeInfoRef);
    }
}
