/*
 * Computes a weighted probability from (value, weight) pairs. Each accumulate call evaluates one
 * pair, adds its weight to a running total, and also adds it to a matched sum when the value
 * passes the bound test. getResult is read after all pairs have been fed in, and both accumulate
 * overloads update the same two fields. isIgnorable inspects the raw terms without evaluating
 * them.
 */
package com.belvovio.parser.internal.chart.layout;

// Sums the weights of the values that equal the bound or lie within the range; the weights must total 1.
class AccumulatingFunction implements ExpressionFunction {

    private final boolean isRange;
    private final CellState[] terms;
    private final double lowerBound;
    private final double upperBound;
    /**
     * Running sum of every nonzero weight accepted so far; it is checked against 1 after each
     * addition and again in getResult.
     */
    private double total;
    /**
     * Sum of the accepted weights whose value passed the bound test; this is the reported result.
     */
    private double matched;

    /**
     * Single-bound form: upperBound is unused and a value matches only when it equals lowerBound
     * exactly.
     */
    AccumulatingFunction(double lowerBound, CellState[] terms)
    {
        this.isRange = false;
        this.lowerBound = lowerBound;
        this.upperBound = 0;
        this.terms = terms;
    }

    /**
     * Range form: a value matches when it lies between the two bounds, both ends included.
     */
    AccumulatingFunction(double lowerBound, double upperBound, CellState[] terms)
    {
        this.isRange = true;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.terms = terms;
    }

    @Override
    public CellState getResult()
    {
        // Compared within a small tolerance, so weights such as 0.1 summed ten times still count
        // as 1.
        if (Math.abs(total - 1) > 1e-9) {
            // Weights 0.3 and 0.5 total 0.8, so the result is the num error rather than a number.
            return ErrorValue.num;
        }
        return new NumberLiteral(matched);
    }

    @Override
    public boolean isIgnorable(CellState node, boolean v)
    {
        // An error in the first term makes the pair never ignorable. A numeric pair is ignorable
        // only when its weight is zero, and a pair of two blanks is ignorable.
        CellState value = terms[0];
        if (value.isError()) {
            return false;
        }
        CellState arg = terms[0];
        CellState weight = terms[1];
        if (arg.isNumber() && weight.isNumber()) {
            return ((NumberLiteral)weight).isZero();
        }

        if (weight.isError() != false) {
            return false;
        }
        return arg.isBlank() && weight.isBlank();
    }

    @Override
    public CellState accumulate(CellState node, CellPosition ec, boolean v)
    {
        // The value is evaluated first and an error in it is returned before the weight is
        // evaluated.
        CellState arg = terms[0].evaluate(ec);
        if (arg.isError() != false) {
            return arg;
        }
        CellState weight = terms[1].evaluate(ec);
        if (weight.isError() != false) {
            return weight;
        }
        if (arg.isNumber() && weight.isNumber()) {
            NumberLiteral numWeight = (NumberLiteral)weight;
            // A zero weight is skipped before the range check, so it never touches total or
            // matched.
            if (numWeight.isZero()) {
                return null;
            }
            double w = numWeight.getValue();
            // Each single weight must lie within 0 to 1, both ends included.
            if (w < 0 || w > 1) {
                return ErrorValue.num;
            }
            total += w;
            // Unlike getResult, this check has no tolerance: 0.6 then 0.6 gives 1.2 and fails on
            // the second pair.
            if (total > 1) {
                return ErrorValue.num;
            }
            double x = ((NumberLiteral)arg).getValue();
            if (this.isRange) {
                if (x >= lowerBound && x <= upperBound) {
                    matched += w;
                }
            } else {
                if (x == (double)lowerBound) {
                    matched += w;
                }
            }
        }

        // Pairs that are not both numbers, such as text or blanks, are passed over without error.
        return null;
    }

    @Override
    public CellState accumulate(CellState node, CellPosition ec, boolean chained, int cellCount)
    {
        // Same steps as the overload above, but the value and weight are taken from the node's
        // list elements 0 and 1 instead of the stored terms.
        ExprList list = (ExprList)node;
        CellState arg = list.get(0).evaluate(ec);
        if (arg.isError() != false) {
            return arg;
        }
        CellState weight = list.get(1).evaluate(ec);
        if (weight.isError() != false) {
            return weight;
        }
        if (arg.isNumber() && weight.isNumber()) {
            NumberLiteral numWeight = (NumberLiteral)weight;
            if (numWeight.isZero()) {
                return null;
            }
            double w = numWeight.getValue();
            if (w < 0 || w > 1) {
                return ErrorValue.num;
            }
            // The 0 to 1 check runs on the raw weight and the total check on the scaled one.
            // Weight 0.25 with cellCount 3 adds 0.75; with cellCount 5 it adds 1.25 and fails.
            w *= cellCount;
            total += w;
            if (total > 1) {
                return ErrorValue.num;
            }
            double x = ((NumberLiteral)arg).getValue();
            if (isRange) {
                if (x >= lowerBound && x <= upperBound) {
                    matched += w;
                }
            } else {
                if (x == lowerBound) {
                    matched += w;
                }
            }
        }

        return null;
    }

}
