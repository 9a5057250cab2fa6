/*
 * Matches an input element (tag compared with mode 5) that has a non-empty pattern attribute, when
 * its value attribute is absent, empty, or matched by the pattern as a regex.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class ValidSelector extends ControlPseudoSelector {
    public ValidSelector() {
        super("valid");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        if (!StringHelper.equals("input", property.getTagName(), (short) 5) || !property.hasAttribute("pattern")) {
            return false;
        }
        String pattern = property.getAttribute("pattern");
        if (StringHelper.isNullOrEmpty(pattern)) {
            return false;
        }
        // A missing or empty value counts as valid, so an input with a pattern and no value
        // matches here but not in InvalidSelector.
        if (!property.hasAttribute("value")) {
            return true;
        }
        String value = property.getAttribute("value");
        if (StringHelper.isNullOrEmpty(value)) {
            return true;
        }
        try {
            // If building or running the regex throws a RuntimeException, the element is not
            // treated as valid.
            return new RegexSplitter(pattern).match(value).isSuccess();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
