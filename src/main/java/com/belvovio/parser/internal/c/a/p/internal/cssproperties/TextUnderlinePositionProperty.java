/*
 * Defines the inherited text-underline-position property as a keyword property whose five keywords
 * map to shared keyword constants, with auto as the initial value.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextUnderlinePositionProperty extends KeywordProperty {
    /**
     * Static, so one map is shared by every instance; the static block fills it once when the
     * class loads, and getKeywords returns this same map object each time.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
        keywords.put("alphabetic", CssKeywordValues.ALPHABETIC);
        keywords.put("below", CssKeywordValues.BELOW);
        keywords.put("left", CssKeywordValues.LEFT);
        keywords.put("right", CssKeywordValues.RIGHT);
    }

    @Override
    public String getName() {
        return "text-underline-position";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.TEXT_UNDERLINE_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // Returns the same constant the auto keyword maps to, so an explicit auto and an unset
        // value are the same object.
        return CssKeywordValues.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }
}
