/*
 * Describes text-align-last, an inherited keyword property whose initial value is auto.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextAlignLastProperty extends KeywordProperty {
    /**
     * Keyword map built once in the static block and shared class-wide. getKeywords returns it as
     * is.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "text-align-last";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.TEXT_ALIGN_LAST;
    }
    
    @Override
    public boolean isInherited() {
        // Returning true means an element that does not declare this property takes its parent's
        // value.
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Seven keywords are accepted: auto, start, end, left, right, center and justify. Each
        // maps to the matching shared constant in CssValues.
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("auto", CssValues.AUTO);
        keywords.put("start", CssValues.START);
        keywords.put("end", CssValues.END);
        keywords.put("left", CssValues.LEFT); 
        keywords.put("right", CssValues.RIGHT);
        keywords.put("center", CssValues.CENTER);
        keywords.put("justify", CssValues.JUSTIFY);
    }
}
