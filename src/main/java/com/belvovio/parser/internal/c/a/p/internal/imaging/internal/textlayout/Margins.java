package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CloneableBase;

/**
 * Node margins.
 */
public class Margins extends CloneableBase {

    private float left;

    private float top;

    private float right;

    private float bottom;

    /**
     * Arguments are in the order left, top, right, bottom.
     */
    public Margins(float left, float top, float right, float bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * All margins start at 0.
     */
    public Margins() {
        super();
    }

    /**
     * Returns a new instance on every call, so changing the result never affects other callers.
     */
    public static Margins getEmpty() {
        return new Margins(0, 0, 0, 0);
    }

    /**
     * Left margin
     */
    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    /**
     * Top margin
     */
    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    /**
     * Right margin
     */
    public final float getRight() {
        return right;
    }

    public final void setRight(float value) {
        right = value;
    }

    /**
     * Bottom margin
     */
    public final float getBottom() {
        return bottom;
    }

    public final void setBottom(float value) {
        bottom = value;
    }

    /**
     * Copy field values to destination structure
     * 
     * @param target
     *            Copy destination
     */
    public void copyTo(Margins target) {
        // Writes this instance's values into target, which must not be null. This instance is not
        // changed.
        target.left = left;
        target.top = top;
        target.right = right;
        target.bottom = bottom;
    }

    /**
     * Create a copy of current instance
     * 
     * @return Copy of current instance
     */
    public Margins copy() {
        Margins copy = new Margins();
        copyTo(copy);
        return copy;
    }

    /**
     * Compares field values with another instance
     * 
     * @param other
     *            Other instance
     * @return Comparison result
     */
    private boolean isSameAs(Margins other) {
        // Uses exact float comparison, so values that differ only by rounding are not equal.
        return (other.left == left && other.top == top && other.right == right && other.bottom == bottom);
    }

    /**
     * Checks that other instance is equal to current instance
     * 
     * @param obj
     *            Other instance
     * @return Comparison result
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Margins)) {
            return false;
        }

        return isSameAs((Margins) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Compares margins fields
     * 
     * @param a
     *            The first structure to compare
     * @param b
     *            The second structure to compare
     * @return Comparison result
     */
    public static boolean areEqual(Margins a, Margins b) {
        // a must not be null. A null b gives false.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object copy) {
        // copy must be a Margins; any other type throws ClassCastException.
        copyTo((Margins) copy);
    }
}
