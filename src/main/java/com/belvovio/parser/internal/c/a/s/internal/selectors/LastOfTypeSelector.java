/*
 * Matches when the parent has flags 1 and no node along the element's getLast() chain is a flags-1
 * node with the same tag name.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class LastOfTypeSelector extends NamedSelector {
    public LastOfTypeSelector() {
        super("last-of-type");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        if (property.getParent() == null || property.getParent().getFlags() != 1) {
            return false;
        }
        Element2 last = property.getLast();
        while (last != null) {
            // Tag names are compared in StringHelper.equals' default mode. Nodes with a different
            // tag name or different flags do not stop the walk.
            if (last.getFlags() == 1 && StringHelper.equals(((Property) last).getTagName(), property.getTagName())) {
                return false;
            }
            last = last.getLast();
        }
        return true;
    }
}
