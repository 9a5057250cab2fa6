/*
 * Pairs a base selector with a SelectorTail, and both must accept the same element and
 * pseudo-element. Specificity adds the two parts, and toCss writes them back to back with no
 * separator. setContext applies the context to the tail first, then to the base, then stores it on
 * this object.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class CompoundSelector extends SelectorBase2 {
    private final Selector2 first;
    private final SelectorTail second;

    public CompoundSelector(Selector2 selector, SelectorTail selectorTail) {
        this.first = selector;
        this.second = selectorTail;
    }

    public final Selector2 getFirst() {
        return this.first;
    }

    public final SelectorTail getSecond() {
        return this.second;
    }

    @Override
    public int typeOrder() {
        return 0;
    }

    @Override
    public String toCss() {
        return StringHelper.concat(getFirst().toCss(), getSecond().toCss());
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        // && stops at the first part that rejects, so the tail is never evaluated when the base
        // fails.
        return this.first.matches(element, pseudoElement) && this.second.matches(element, pseudoElement);
    }

    @Override
    public int specificity() {
        return getFirst().specificity() + getSecond().specificity();
    }

    @Override
    public void setContext(CounterBase context) {
        ((SelectorTailBase) this.second).applyTo(context);
        ((SelectorBase2) this.first).setContext(context);
        super.setContext(context);
    }
}
