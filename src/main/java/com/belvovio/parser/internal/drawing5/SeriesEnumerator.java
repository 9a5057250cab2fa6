/*
 * Enumerates exactly one number, the value of a CalcValue evaluated against an EvalContext, before
 * it ends.
 */
package com.belvovio.parser.internal.drawing5;

class SeriesEnumerator implements ValueEnumerator {
    private CalcValue state = new CalcValue();
    private EvalContext source;
    private boolean finished;
    private double current;

    private void setCurrent(double value) {
        this.current = value;
    }

    public SeriesEnumerator(CalcValue value, EvalContext context) {
        this.reset();
        // The passed value is copied into this enumerator's own state with copyTo, and reset has
        // already set the current value to NaN.
        value.copyTo(this.state);
        this.source = context;
    }

    @Override
    public final boolean hasNext() {
        // After the single value has been produced, the current value becomes NaN and iteration
        // reports its end.
        if (this.finished) {
            this.setCurrent(Double.NaN);
            return false;
        } else {
            // Evaluation happens here, not in the constructor, so each reset followed by hasNext
            // evaluates the value again.
            this.setCurrent(this.state.toDouble(this.source));
            this.finished = true;
            return true;
        }
    }

    @Override
    public final void reset() {
        this.setCurrent(Double.NaN);
        this.finished = false;
    }

    public Double getCurrent() {
        return this.current;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public Object next() {
        // Does not advance, and returns NaN before the first hasNext or after the end.
        return this.getCurrent();
    }
}
