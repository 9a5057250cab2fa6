/*
 * Abstract base that holds two child selectors. Specificity is the sum of both children's values,
 * and the pseudo-element flag is set when either child reports one. setContext hands the context
 * down to the children before storing it on this selector.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;

public abstract class CombinatorSelector extends SelectorBase2 {
    private Selector2 first;
    private Selector2 second;

    protected CombinatorSelector(Selector2 left, Selector2 right) {
        this.first = left;
        this.second = right;
    }

    protected final Selector2 getFirst() {
        return this.first;
    }

    protected final Selector2 getSecond() {
        return this.second;
    }

    @Override
    public int typeOrder() {
        return 10;
    }

    @Override
    public int specificity() {
        return getFirst().specificity() + getSecond().specificity();
    }

    @Override
    public void setContext(CounterBase context) {
        ((SelectorBase2) getFirst()).setContext(context);
        // The second child may be null here, in which case only the first child receives the
        // context.
        if (getSecond() != null) {
            ((SelectorBase2) getSecond()).setContext(context);
        }
        super.setContext(context);
    }

    @Override
    public boolean isPseudoElement() {
        // The non-short-circuit | queries both children even when the first already returns true.
        return ((SelectorBase2) getFirst()).isPseudoElement() | ((SelectorBase2) getSecond()).isPseudoElement();
    }
}
