/*
 * Wraps an inner timing function and eases its progress: it speeds up over an opening fraction of
 * the duration, slows down over a closing fraction, and passes the middle through unchanged. The
 * constructor fixes both fractions, and setProgress maps a time value to an eased time for the
 * inner function, which also supplies the duration.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

final class AccelerateDecelerate extends TimingFunctionBase implements ITimingFunction {
    private float accelerate = 0.0f;
    private float decelerate = 0.0f;

    public AccelerateDecelerate(ITimingFunction timingFunction, float accelerate, float decelerate) {
        super(timingFunction);
        if (accelerate < 0) {
            throw new ArgumentOutOfRangeException("accelerate");
        }
        if (decelerate < 0) {
            throw new ArgumentOutOfRangeException("decelerate");
        }
        // Fractions that add up to more than 1 are scaled to share the whole span, so 0.6 and 0.6
        // give a sum of 1.2 and each becomes 0.5.
        if (accelerate + decelerate > 1) {
            float sum = accelerate + decelerate;
            accelerate /= sum;
            decelerate /= sum;
        }
        this.accelerate = accelerate;
        this.decelerate = decelerate;
    }

    public final float getAccelerate() {
        return this.accelerate;
    }

    public final float getDecelerate() {
        return this.decelerate;
    }

    @Override
    public final double getDuration() {
        return this.inner.getDuration();
    }

    @Override
    public final void setProgress(double value) {
        double normalBackward;
        // Take duration 10 with both fractions at 0.5. A value of 2 gives 0.2, which is inside the
        // ramp, so the inner function gets 10 * 0.2 * 0.2 / 0.5 = 0.8. A value of 9 gives a
        // backward fraction of 0.1, so it gets 10 - 0.2 = 9.8.
        double normalForward = value / getDuration();
        if (getAccelerate() > 0 && normalForward < getAccelerate()) {
            double actualValue = easedProgress(normalForward, getAccelerate());
            this.inner.setProgress(actualValue);
        } else if (getDecelerate() > 0 && (normalBackward = 1.0d - normalForward) <= getDecelerate()) {
            double actualValue2 = easedProgress(normalBackward, getDecelerate());
            this.inner.setProgress(getDuration() - actualValue2);
        } else {
            this.inner.setProgress(value);
        }
    }

    private double easedProgress(double normalizedRange, float range) {
        return getDuration() * (normalizedRange * (normalizedRange / range));
    }
}
