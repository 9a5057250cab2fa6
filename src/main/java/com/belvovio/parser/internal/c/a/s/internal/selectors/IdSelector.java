/*
 * Compares its name with the requested pseudo-element string using StringHelper comparison mode 3
 * and never reads the element. It reports itself as a pseudo-element and renders as a colon
 * followed by the name.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class IdSelector extends TypeSelectorBase {
    public IdSelector(String namespacePrefix, String name) {
        super(namespacePrefix, name);
    }

    @Override
    public int typeOrder() {
        return 9;
    }

    @Override
    public String toCss() {
        return StringHelper.concat(":", getName());
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        return StringHelper.equals(getName(), pseudoElement, (short) 3);
    }

    @Override
    public int specificity() {
        // This fixed 1000 is the value that CompoundSelector and CombinatorSelector add into their
        // specificity sums.
        return 1000;
    }

    @Override
    public boolean isPseudoElement() {
        return true;
    }
}
