/*
 * Wraps another selector and inverts its result for the same element and pseudo-element. toCss
 * renders the wrapper as :not( followed by the inner CSS and a closing parenthesis.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CounterBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class NotSelector extends NamedSelector {
    private SelectorBase2 inner;

    public NotSelector(SelectorBase2 selectorBase) {
        super("not(");
        this.inner = selectorBase;
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        return !this.inner.matches(element, pseudoElement);
    }

    @Override
    public String toCss() {
        // Example: an inner selector rendering as .a gives :not(.a).
        return StringHelper.format(":{0}{1})", new Object[]{"not(", this.inner.toCss()});
    }

    @Override
    public void applyTo(CounterBase context) {
        // Without this step the wrapped selector would never receive the context that is handed to
        // this one.
        this.inner.setContext(context);
        super.applyTo(context);
    }
}
