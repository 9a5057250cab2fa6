/*
 * Matches the $= attribute form: the element has the attribute, and its non-empty value ends with
 * the non-empty selector value. toCss writes the quoted form back.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class SuffixMatchSelector extends AttributeSelector {
    public SuffixMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCss() {
        return StringHelper.concat(Character.valueOf('['), getAttributeName(), "$=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        if (!hasAttribute(element)) {
            return false;
        }
        // An empty or null selector value never matches, whatever the attribute holds.
        if (StringHelper.isNullOrEmpty(getValue())) {
            return false;
        }
        String attributeValue = attributeValue(element);
        // Example: the value .pdf matches file.pdf but not file.pdf.bak.
        return attributeValue.length() != 0 && StringHelper.endsWith(attributeValue, getValue());
    }
}
