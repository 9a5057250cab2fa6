/*
 * Matches an element whose parent has flags 1 when neither its getFirst() chain nor its getLast()
 * chain holds a flags-1 node with the same tag name.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class OnlyOfTypeSelector extends NamedSelector {
    public OnlyOfTypeSelector() {
        super("only-of-type");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        if (property.getParent() == null || property.getParent().getFlags() != 1) {
            return false;
        }
        Element2 first = property.getFirst();
        while (first != null) {
            // The first same-tag node found returns false at once, and the getLast() walk runs
            // only when the getFirst() walk found none. Tag names are compared in
            // StringHelper.equals' default mode.
            if (first.getFlags() == 1 && StringHelper.equals(((Property) first).getTagName(), property.getTagName())) {
                return false;
            }
            first = first.getFirst();
        }
        Element2 last = property.getLast();
        while (last != null) {
            if (last.getFlags() == 1 && StringHelper.equals(((Property) last).getTagName(), property.getTagName())) {
                return false;
            }
            last = last.getLast();
        }
        return true;
    }
}
