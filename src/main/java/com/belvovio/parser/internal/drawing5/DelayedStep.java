/*
 * Shifts a wrapped timed step later by a fixed non-negative delay. Its start time is the delay
 * plus the wrapped step's start. advance forwards to inner only the time past the delay.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

final class DelayedStep extends StepWrapper implements TimedStep {
    public final double delay;
    private double startTime;

    public DelayedStep(TimedStep step, double delay) {
        super(step);
        if (delay < 0)
            throw new ArgumentOutOfRangeException("delay");
        this.delay = delay;
        this.setStartTime(delay + step.getStartTime());
    }

    @Override
    public final double getStartTime() {
        return startTime;
    }

    private void setStartTime(double value) {
        this.startTime = value;
    }

    @Override
    public final void advance(double time) {
        // Nothing is forwarded before the delay has passed. With delay 2, advance(1) does nothing
        // and advance(5) passes 3 to inner.
        if (time < this.delay)
            return;
        inner.advance(time - this.delay);
    }
}
