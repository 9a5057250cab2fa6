/*
 * Matches an element accepted by the right selector when any flags-1 node along its getFirst()
 * chain is accepted by the left selector. toCss joins both sides with " ~ ".
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class GeneralSiblingSelector extends BinarySelector {
    public GeneralSiblingSelector(Selector2 left, Selector2 right) {
        super(left, right);
    }

    @Override
    public int typeOrder() {
        return 13;
    }

    @Override
    public String toCss() {
        return StringHelper.concat(getLeft().toCss(), " ~ ", getRight().toCss());
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        if (!getRight().matches(element, pseudoElement)) {
            return false;
        }
        Element2 first = element.getFirst();
        while (first != null) {
            // A flags-1 node that the left selector rejects does not end the walk; the walk goes
            // on until a match or null. The left selector is tested with no pseudo-element.
            if (first.getFlags() != 1 || !getLeft().matches((Property) first, (String) null)) {
                first = first.getFirst();
            } else {
                return true;
            }
        }
        return false;
    }
}
