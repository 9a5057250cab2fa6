package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * The base class for the 1D curve tags
 */
public abstract class Curve extends Tag {
    /**
     * The curve values.
     */
    protected float[] values = null;

    /**
     * Does nothing here; subclasses may override it.
     */
    public void prepare() {
    }

    /**
     * Maps an input to the curve output. Both subclasses clamp the input with ColorUtils.clamp
     * before evaluating.
     */
    public abstract float evaluate(float value);

    /**
     * Calculates inverse value of the specified normalized value using the curve.
     *
     * @param value A normalized value
     * @return The inverse value
     */
    public final float inverse(final float value) {
        // Finds the input whose output matches the given value by bisecting [0, 1]. This assumes
        // evaluate is non-decreasing on [0, 1]. A value at or below evaluate(0) gives 0, and a
        // value at or above evaluate(1) gives 1.
        return solve(value, 0, this.evaluate(0), 1, this.evaluate(1));
    }

    public abstract boolean isIdentity();

    /**
     * Recursive bisection. On entry past the two bound checks, y0 < value < y1 holds. Each call
     * halves the interval, so it reaches the 1e-5 width after 17 halvings (2^-17 ≈ 7.6e-6), and
     * recursion depth stays small.
     */
    private float solve(final float value, final float x0, final float y0, final float x1, final float y1) {
        if (value <= y0) {
            return x0;
        }
        if (value >= y1) {
            return x1;
        }

        if ((x1 - x0) <= 1e-5) {
            // Once the interval is narrow enough, returns whichever endpoint's output lies nearer
            // the target.
            if (MathUtil.abs(value - y0) < MathUtil.abs(y1 - value)) {
                return x0;
            } else {
                return x1;
            }
        }

        final float x = (x0 + x1) / 2;
        final float y = evaluate(x);

        // Keeps the half whose outputs still bracket the target value.
        if (value <= y) {
            return solve(value, x0, y0, x, y);
        } else {
            return solve(value, x, y, x1, y1);
        }
    }

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }
}
