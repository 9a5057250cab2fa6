/*
 * Matches an input element (tag compared with mode 5, ordinal ignoring case) that has a non-empty
 * pattern and a non-empty value that the pattern fails to match. A missing or empty attribute
 * gives false, as does a pattern whose construction or matching throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class InvalidSelector extends ControlPseudoSelector {
    public InvalidSelector() {
        super("invalid");
    }

    @Override
    public boolean matches(Property property, String pseudoElement) {
        if (!StringHelper.equals("input", property.getTagName(), (short) 5)) {
            return false;
        }
        if (!property.hasAttribute("pattern")) {
            return false;
        }
        String pattern = property.getAttribute("pattern");
        if (StringHelper.isNullOrEmpty(pattern)) {
            return false;
        }
        if (!property.hasAttribute("value")) {
            return false;
        }
        String value = property.getAttribute("value");
        if (StringHelper.isNullOrEmpty(value)) {
            return false;
        }
        try {
            // Example: with pattern [0-9]+, the value abc fails the match, so the element counts
            // as invalid; the value 42 succeeds and gives false.
            return !new RegexSplitter(pattern).match(value).isSuccess();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
