/*
 * Matches an element whose parent has flags 1 when no node on the element's getFirst() chain has
 * flags 1; nodes with other flags are passed over.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class FirstChildSelector extends NamedSelector {
    public FirstChildSelector() {
        super("first-child");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        // An element with no parent, or whose parent has flags other than 1, never matches.
        if (property.getParent() == null || property.getParent().getFlags() != 1) {
            return false;
        }
        Element2 first = property.getFirst();
        while (first != null) {
            if (first.getFlags() == 1) {
                return false;
            }
            first = first.getFirst();
        }
        return true;
    }
}
