/*
 * Describes text-combine-upright, an inherited property whose value is one of the keywords none or
 * all, with none as the initial value.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextCombineUprightProperty extends AbstractKeywordProperty {
    /**
     * Class-wide keyword map, filled once at class load and handed out unchanged by getKeywords.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "text-combine-upright";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.TEXT_COMBINE_UPRIGHT;
    }
    
    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Only two keywords are registered, none and all. The map is built with CSSValue.class as
        // its element type.
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("none", CssValues.NONE);
        keywords.put("all", CssValues.ALL);
    }
}
