/*
 * Walks a cell value list and yields only the numeric entries as doubles. `hasNext` advances to
 * the next type-1 entry with a non-null number. `next` returns the value found by the last
 * `hasNext`, so `hasNext` must come before each `next`. The current value is NaN before the first
 * advance and after the end.
 */
package com.belvovio.parser.internal.drawing5;

class NumericCellEnumerator
        implements IEnumerator {
    private double current;
    private EvaluationContext context;
    private CellValueList values;
    private int index;

    private void setCurrent(double value) {
        current = value;
    }

    public NumericCellEnumerator(CellValueList values, EvaluationContext context) {
        // Sets the index to -1 so that the first `hasNext` examines entry 0.
        reset();
        this.values = values;
        this.context = context;
    }

    @Override
    public final boolean hasNext() {
        for (index += 1; index < values.size(); index += 1) {
            CellValue value = values.get(index);
            // A type-2 entry aborts the walk with a `FormulaException` carrying that entry's value
            // as text.
            if (value.getType() == 2) {
                setCurrent(Double.NaN);
                throw new FormulaException((String) value.getValue());
            }
            if ((value.getType() == 1) && (value.getNumber() != null)) {
                setCurrent(value.getNumber().doubleValue());
                return true;
            }
        }
        setCurrent(Double.NaN);
        return false;
    }

    @Override
    public final void reset() {
        setCurrent(Double.NaN);
        index = -1;
    }

    public Double getCurrent() {
        return Double.valueOf(current);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
