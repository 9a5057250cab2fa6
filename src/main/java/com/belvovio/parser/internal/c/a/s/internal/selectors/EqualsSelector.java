/*
 * Matches the [name="value"] attribute form when the element has the attribute and its value
 * equals the selector value under StringHelper.equals' default comparison. toCss writes the quoted
 * form back.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class EqualsSelector extends AttributeSelector {
    public EqualsSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCss() {
        return StringHelper.concat(Character.valueOf('['), getAttributeName(), "=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        // The presence check runs first, so an absent attribute never matches, whatever the
        // selector value is.
        if (!hasAttribute(element)) {
            return false;
        }
        return StringHelper.equals(getValue(), attributeValue(element));
    }
}
