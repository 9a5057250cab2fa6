/*
 * Matches an element when the right selector accepts it and the left selector accepts the nearest
 * node with flags 1 found by following getFirst() from the element. Nodes with any other flags
 * value are skipped on the way, and toCss joins both sides with " + ".
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class AdjacentSiblingSelector extends BinarySelector {
    public AdjacentSiblingSelector(Selector2 left, Selector2 right) {
        super(left, right);
    }

    @Override
    public int typeOrder() {
        return 12;
    }

    @Override
    public String toCss() {
        return StringHelper.concat(getLeft().toCss(), " + ", getRight().toCss());
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        if (!getRight().matches(element, pseudoElement)) {
            return false;
        }
        Element2 first = element.getFirst();
        while (first != null) {
            if (first.getFlags() != 1) {
                first = first.getFirst();
            } else {
                // Only this first flags-1 node is tested, and with no pseudo-element; if the left
                // selector rejects it, the walk stops and the result is false.
                return getLeft().matches((Property) first, (String) null);
            }
        }
        return false;
    }
}
