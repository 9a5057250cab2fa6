/*
 * Builds a harmonic mean from positive values by keeping only a count and a sum of reciprocals.
 * getResult turns them into count / sum. A value at or below zero is not added; the num error is
 * returned instead. With no accepted values the result is na.
 */
package com.belvovio.parser.internal.chart.layout;

// Harmonic mean: number of values divided by the sum of their reciprocals.
class AverageAccumulator extends AxisTracker {
    private int count = 0;
    private double sum = 0.0D;

    public AverageAccumulator() {
        super(false, false, false);
    }

    @Override
    public CellState getResult() {
        // The count test keeps sum from being divided while it is still 0. Example: adding 2 and 4
        // gives count 2 and sum 0.5 + 0.25 = 0.75, so the result is 2 / 0.75 ≈ 2.667.
        return this.count < 1 ? ErrorValue.na : new NumberLiteral((double) this.count / this.sum);
    }

    @Override
    protected boolean checksEmpty() {
        return false;
    }

    @Override
    protected CellState onEmpty() {
        return ErrorValue.num;
    }

    @Override
    protected CellState onInteger(int value) {
        // Integer inputs are added like any other value.
        return this.addValue((double) value, false);
    }

    @Override
    protected CellState addValue(double value, boolean fromReference) {
        if (value <= 0.0D) {
            return ErrorValue.num;
        } else {
            ++this.count;
            this.sum += 1.0D / value;
            return null;
        }
    }

    @Override
    protected CellState addValues(double value, int count) {
        if (value <= 0.0D) {
            return ErrorValue.num;
        } else {
            this.count += count;
            // A repeated value is added in one step. Three copies of 4 add 3 to count and 3 / 4 =
            // 0.75 to sum, the same as three calls to addValue.
            this.sum += (double) count / value;
            return null;
        }
    }
}
