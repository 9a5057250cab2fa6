/*
 * An ExpressionFunction that keeps a running total. visit and visitCount test one value each, add
 * 1 or the given weight when the value is counted and return null, or otherwise return
 * NullNode.INSTANCE. result wraps the total in a NumberLiteral. The total grows across all calls
 * on one instance and starts at zero only for a new one.
 */
package com.belvovio.parser.internal.chart.layout;

// Counts the values that fail the check and returns the total as a number.
class TypedVisitor implements ExpressionFunction {
    private final boolean strict;
    private final boolean checkType;
    private int count = 0;

    public TypedVisitor(boolean strict, boolean checkType) {
        this.strict = strict;
        this.checkType = checkType;
    }

    @Override // com.belvovio.parser.internal.chart.layout.ExpressionFunction
    public boolean accepts(CellState expression, boolean allowEmpty) {
        // Identity test: matches only the EmptyPath.EmptyResult singleton, and only when empties
        // are allowed.
        return allowEmpty && expression == EmptyPath.EmptyResult;
    }

    @Override // com.belvovio.parser.internal.chart.layout.ExpressionFunction
    public CellState visit(CellState expression, EvalContext context, boolean allowEmpty) {
        // In strict mode, an empty expression where empties are not allowed is counted without
        // being evaluated. Otherwise every evaluated value counts unless it is empty or, with
        // checkType set, of type 4.
        if (this.strict) {
            if (!allowEmpty && expression == EmptyPath.EmptyResult) {
                this.count++;
                return null;
            }
            CellState value = expression.evaluate(context);
            if (value == EmptyPath.EmptyResult || (this.checkType && value.getType() == 4)) {
                return NullNode.INSTANCE;
            }
            this.count++;
            return null;
        }
        // In lenient mode, errors count when empties are allowed; otherwise a value counts when
        // coerce(context, 7) returns non-null.
        CellState value = expression.evaluate(context);
        if (allowEmpty) {
            if (value.isError()) {
                this.count++;
                return null;
            }
        } else if (value.coerce(context, 7) != null) {
            this.count++;
            return null;
        }
        return NullNode.INSTANCE;
    }

    @Override // com.belvovio.parser.internal.chart.layout.ExpressionFunction
    public CellState visitCount(CellState expression, EvalContext context, boolean allowEmpty, int weight) {
        CellState value = expression.evaluate(context);
        if (allowEmpty) {
            // Uses the same tests as visit on the evaluated value, but each hit adds weight; for
            // example, weight 3 raises the total by 3. Without allowEmpty, type 4 values are never
            // counted.
            if (value.isError() || (this.strict && value != EmptyPath.EmptyResult && (!this.checkType || value.getType() != 4))) {
                this.count += weight;
                return null;
            }
        } else if (value.getType() != 4 && (this.strict || value.coerce(context, 7) != null)) {
            this.count += weight;
            return null;
        }
        return NullNode.INSTANCE;
    }

    @Override // com.belvovio.parser.internal.chart.layout.ExpressionFunction
    public CellState result() {
        return new NumberLiteral(this.count);
    }
}
