/*
 * Mirrors FirstChildSelector through getLast(): matches when the parent has flags 1 and no node on
 * the element's getLast() chain has flags 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class LastChildSelector extends NamedSelector {
    public LastChildSelector() {
        super("last-child");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        if (property.getParent() == null || property.getParent().getFlags() != 1) {
            return false;
        }
        Element2 last = property.getLast();
        while (last != null) {
            // Any flags-1 node on the chain disqualifies the element; nodes with other flags are
            // skipped.
            if (last.getFlags() == 1) {
                return false;
            }
            last = last.getLast();
        }
        return true;
    }
}
