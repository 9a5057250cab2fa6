/*
 * Matches elements whose class attribute holds the selector value as a whole whitespace-separated
 * token. The comparison is case-sensitive or not according to the document mode, and toCss renders
 * the selector as a dot followed by the value.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class ClassSelector extends AttributeSelector {
    /**
     * Field initializers run after the super constructor call, so getValue() here sees whatever
     * AttributeSelector has set up; when the value contains a space, matches always returns false.
     */
    private boolean m_noSpaces = StringHelper.indexOf(getValue(), " ") == -1;

    public ClassSelector(String namespace, String className) {
        super(namespace, "class", className);
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        if (!this.m_noSpaces || !hasAttribute(element)) {
            return false;
        }
        // 4: case-sensitive ordinal comparison, 5: ordinal comparison ignoring case
        int comparison = getMatchContext().getDocument().getSettings().getOptions().getMode().isCaseSensitive() ? 4 : 5;
        String attributeValue = attributeValue(element);
        String value = getValue();
        int length = attributeValue.length();
        int length2 = value.length();
        // Each occurrence is tried in turn, and the next search starts one past its end. Example:
        // with attribute "abc a" and value "a", index 0 is followed by 'b' and rejected; the
        // search from 1 then finds index 4, which has a space before it and ends the string, so
        // the element matches.
        for (int index = StringHelper.indexOf(attributeValue, value, (short) comparison); index != -1; index = StringHelper.indexOf(attributeValue, value, index + length2, (short) comparison)) {
            // A hit counts only at a token boundary: the start of the string or whitespace before
            // it, and the end of the string or whitespace after it.
            if ((index == 0 || CharHelper.isWhiteSpace(attributeValue.charAt(index - 1))) && (index + length2 == length || CharHelper.isWhiteSpace(attributeValue.charAt(index + length2)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toCss() {
        return StringHelper.concat(new String[]{".", getValue()});
    }
}
