/*
 * Defines the alignment-adjust property as a non-inherited keyword property with initial value
 * auto. It supplies only its name, category id, inheritance flag, initial value and a static table
 * of twelve baseline and edge keywords. All parsing and computing come from
 * AbstractKeywordProperty, which reads these through the overridden getters.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

public class AlignmentAdjustProperty extends AbstractKeywordProperty {

    /**
     * Filled once by the static block below and returned by getKeywordValues, so every instance
     * shares the same twelve entries.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("auto", CssKeywords.AUTO);//$NON-NLS-1$
        keywordValues.put("baseline", CssKeywords.BASELINE);//$NON-NLS-1$
        keywordValues.put("before-edge", CssKeywords.BEFORE_EDGE);//$NON-NLS-1$
        keywordValues.put("text-before-edge", CssKeywords.TEXT_BEFORE_EDGE);//$NON-NLS-1$
        keywordValues.put("middle", CssKeywords.MIDDLE);//$NON-NLS-1$
        keywordValues.put("central", CssKeywords.CENTRAL);//$NON-NLS-1$
        keywordValues.put("after-edge", CssKeywords.AFTER_EDGE);//$NON-NLS-1$
        keywordValues.put("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);//$NON-NLS-1$
        keywordValues.put("ideographic", CssKeywords.IDEOGRAPHIC);//$NON-NLS-1$
        keywordValues.put("alphabetic", CssKeywords.ALPHABETIC);//$NON-NLS-1$
        keywordValues.put("hanging", CssKeywords.HANGING);//$NON-NLS-1$
        keywordValues.put("mathematical", CssKeywords.MATHEMATICAL);//$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "alignment-adjust";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.ALIGNMENT_ADJUST;
    }

    @Override
    public boolean isInherited() {
        // Not inherited, so an element with no value of its own gets auto rather than its parent's
        // value.
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // Matches the auto entry in the keyword table.
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

}
