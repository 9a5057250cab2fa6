/*
 * Matches the |= attribute form: the attribute value either equals the selector value exactly or
 * starts with it followed directly by a hyphen.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class DashMatchSelector extends AttributeSelector {
    public DashMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCss() {
        return StringHelper.concat(Character.valueOf('['), getAttributeName(), "|=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        String value = getValue();
        if (!hasAttribute(element)) {
            return false;
        }
        String attributeValue = attributeValue(element);
        // A shorter attribute value cannot start with the selector value, and this check also
        // keeps charAt(value.length()) below within bounds.
        if (attributeValue.length() < value.length()) {
            return false;
        }
        // Example with value "en": "en" matches by equality; "en-US" matches because the value is
        // found at index 0 and charAt(2) is '-'; "english" fails because charAt(2) is 'g'.
        return attributeValue.length() == value.length() ? StringHelper.equals(attributeValue, getValue()) : StringHelper.indexOf(attributeValue, getValue()) == 0 && attributeValue.charAt(value.length()) == '-';
    }
}
