/*
 * Supplies values from the cell table in stateHolder. assignValue evaluates the state found for
 * the context, using ErrorValue.na when none is found. The kind setters mark a value as fallback
 * (2) or empty (0). reset detaches the table.
 */
package com.belvovio.parser.internal.chart.layout;

class ShadowRenderer implements ValueHandler {
    CellTable stateHolder;

    void reset() {
        this.stateHolder = null;
    }

    @Override
    public void assignValue(EvalContext context, TypedValue value) {
        CellState state = CellStateLookup.find(context, this.stateHolder);
        if (state == null) {
            state = ErrorValue.na;
        }
        value.setValue(state.evaluate(context), context);
    }

    @Override
    public void assignFallbackKind(EvalContext context, TypedValue value) {
        value.setKind((byte) 2);
        // Status and detail are set only if no status has been recorded yet, so an earlier status
        // survives.
        if (value.status == 0) {
            value.status = 6;
            value.detail = 2;
        }
    }

    @Override
    public void assignEmptyKind(EvalContext context, TypedValue value) {
        value.setKind((byte) 0);
    }

    @Override
    public void finish(EvalContext context, TypedValue value) {
    }
}
