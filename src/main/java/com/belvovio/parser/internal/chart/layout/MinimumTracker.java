/*
 * Keeps a running minimum of recorded numbers, where a zero or an index-only record counts as the
 * value 0, and reports it as a number literal. Until something is recorded the reported value is
 * zero.
 */
package com.belvovio.parser.internal.chart.layout;

/// <summary>
/// Tracks the minimum cell value.
/// </summary>
class MinimumTracker extends AxisTracker {
    /**
     * False until the first record; while false, minValue is ignored.
     */
    private boolean hasValue;
    private double minValue = 0;

    public MinimumTracker(boolean groupping, boolean blank) {
        super(groupping, false, blank);

        // initializes the default values
        reset(-1, -1);
    }

    public void reset(int val1, int val2) {
        this.hasValue = false;
    }

    @Override
    public CellState currentValue() {
        if (this.hasValue)
            return new NumberLiteral(this.minValue);

        return NumberLiteral.ZERO;
    }

    @Override
    protected boolean isNonPositive() {
        // A tracker with no records is not counted as non-positive, even though currentValue then
        // returns zero.
        return this.hasValue && this.minValue <= 0;
    }

    @Override
    protected CellState recordZero() {
        if (this.hasValue) {
            if (this.minValue > 0)
                this.minValue = 0;
        } else {
            this.hasValue = true;
            this.minValue = 0;
        }

        return NullNode.INSTANCE;
    }

    @Override
    protected CellState recordIndex(int index) {
        // recording of zero by default
        return this.recordZero();
    }

    @Override
    protected CellState recordMinimum(double value, boolean isInverted) {
        // records a minimum value
        if (this.hasValue) {
            // Records of 5, 3 and then 7 leave the minimum at 3.
            if (value < this.minValue)
                this.minValue = value;
        } else {
            this.hasValue = true;
            this.minValue = value;
        }

        return NullNode.INSTANCE;
    }

    @Override
    protected CellState recordMinimumIndexed(double d, int index) {
        return recordMinimum(d, false);
    }
}
