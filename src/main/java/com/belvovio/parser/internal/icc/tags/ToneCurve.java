/*
 * Base class for one-dimensional curves: subclasses supply evaluate and isIdentity, and inverse is
 * derived from evaluate by bisection between 0 and 1. The bisection assumes evaluate does not
 * decrease over that range.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class ToneCurve extends Tag {
    protected float[] samples = null;

    public void reset() {
    }

    public abstract float evaluate(float t);

    public final float inverse(float t) {
        return inverseSearch(t, 0f, evaluate(0f), 1f, evaluate(1f));
    }

    public abstract boolean isIdentity();

    private float inverseSearch(float t, float x0, float t0, float x1, float t1) {
        if (t <= t0) {
            return x0;
        }

        if (t >= t1) {
            return x1;
        }

        // Stops once the interval is at most 1e-5 wide, about 17 halvings of [0,1], and returns
        // whichever end's output is closer to t.
        if (x1 - x0 <= 0.00001) {
            if (MathHelper.abs(t - t0) < MathHelper.abs(t1 - t)) {
                return x0;
            } else {
                return x1;
            }
        }

        float x = (x0 + x1) / 2;
        float tx = evaluate(x);

        if (t <= tx) {
            return inverseSearch(t, x0, t0, x, tx);
        } else {
            return inverseSearch(t, x, tx, x1, t1);
        }
    }

    public final float[] getSamples() {
        return samples;
    }

    public final void setSamples(float[] samples) {
        this.samples = samples;
    }
}
