/*
 * Describes target-new, a non-inherited keyword property whose initial value is window.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TargetNewProperty extends KeywordProperty {
    /**
     * Keyword map filled once by the static block at class load and shared by all instances.
     * TargetShorthandProperty reads it through getKeywords to decide whether an identifier belongs
     * to target-new.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "target-new";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.TARGET_NEW;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.WINDOW;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Three keywords are accepted: window, tab and none. The target shorthand lowercases an
        // identifier before looking it up here.
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("window", CssValues.WINDOW);
        keywords.put("tab", CssValues.TAB);
        keywords.put("none", CssValues.NONE);
    }
}
