/*
 * Holds an ordered list of font name matchers. Each matcher is either a plain name or a regex, and
 * each is given an encoding value. matchValue scans from the most recently added rule back to the
 * first, so a later rule overrides an earlier one. It returns the matching rule's order, or 0 when
 * no rule matches.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;

final class FontHandlingRuleList implements IGenericEnumerable<NameMatcher> {
    private final List<NameMatcher> rules;

    FontHandlingRuleList() {
        rules = new List<NameMatcher>();
    }

    FontHandlingRuleList(final FontHandlingRuleList clone) {
        this.rules = new List<NameMatcher>(clone.rules);
    }

    public final int getCount() {
        return this.rules.size();
    }

    public final NameMatcher getRule(final int index) {
        return this.rules.get_Item(index);
    }

    public final void addRule(final String font, final int encoding) {
        this.rules.addItem(new NameMatcher(font, false, encoding));
    }

    /**
     * An ArgumentException raised while building the regex matcher is rethrown as PptException.
     * addRule has no such wrapper.
     */
    public final void addRegex(final String fontRegex, final int encoding) {
        try {
            this.rules.addItem(new NameMatcher(fontRegex, true, encoding));
        } catch (ArgumentException ex) {
            throw new PptException("Can't create Regex-based FontHandlingRule", ex);
        }
    }

    public final void clear() {
        rules.clear();
    }

    /**
     * For example, if rules A and B were added in that order and both match, B's order is
     * returned. An empty list always returns 0.
     */
    public final int matchValue(final String fontFamily) {
        for (int i = getCount() - 1; i >= 0; i--) {
            NameMatcher rule = getRule(i);
            if (rule.matches(fontFamily))
                return rule.getOrder();
        }
        return 0;
    }

    @Override
    public final IGenericEnumerator<NameMatcher> iterator() {
        return rules.iterator();
    }
}
