/*
 * Describes the non-inherited top property, whose only own keyword is auto, which is also its
 * initial value; everything else about parsing and computing is left to the keyword base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TopProperty extends AbstractKeywordProperty {
    /**
     * Filled once in the static block with the single auto entry and shared by all instances
     * through getKeywords.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywordValues.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

}
