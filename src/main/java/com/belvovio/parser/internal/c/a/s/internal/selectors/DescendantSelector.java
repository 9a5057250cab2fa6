/*
 * Matches an element accepted by the second selector that also has some ancestor, reached through
 * getParent(), that the first selector accepts.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class DescendantSelector extends CombinatorSelector {
    public DescendantSelector(Selector2 left, Selector2 right) {
        super(left, right);
    }

    @Override
    public String toCss() {
        return StringHelper.concat(getFirst().toCss(), " ", getSecond().toCss());
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        if (!getSecond().matches(element, pseudoElement)) {
            return false;
        }
        Selector2 first = getFirst();
        Element2 parent = element.getParent();
        // The climb stops at null or at the first parent whose flags are not 1. Ancestors are
        // tested nearest first with no pseudo-element, and the first success returns true.
        while (parent != null && parent.getFlags() == 1) {
            if (first.matches((Property) parent, (String) null)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
