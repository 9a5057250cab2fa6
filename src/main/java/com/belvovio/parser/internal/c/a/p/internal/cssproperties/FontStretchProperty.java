/*
 * Describes font-stretch as an inherited keyword property with nine width keywords, from
 * ultra-condensed to ultra-expanded, and normal as its starting value. Apart from the table it
 * only answers fixed metadata, so all parsing is left to the KeywordProperty parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;

/**
 * Represents the css font-stretch property.
 */
public class FontStretchProperty extends KeywordProperty {

    /**
     * One table per class, filled once at load and returned by getValues as the same object.
     */
    private static KeywordMap<CSSValue> fontStretchValues = new KeywordMap<>(CSSValue.class);
    static {
        fontStretchValues.put("ultra-condensed", CssKeywords.ULTRA_CONDENSED);
        fontStretchValues.put("extra-condensed", CssKeywords.EXTRA_CONDENSED);
        fontStretchValues.put("condensed", CssKeywords.CONDENSED);
        fontStretchValues.put("semi-condensed", CssKeywords.SEMI_CONDENSED);
        // Insertion order runs from narrowest to widest, with normal in the middle and four
        // keywords on each side.
        fontStretchValues.put("normal", CssKeywords.NORMAL);
        fontStretchValues.put("semi-expanded", CssKeywords.SEMI_EXPANDED);
        fontStretchValues.put("expanded", CssKeywords.EXPANDED);
        fontStretchValues.put("extra-expanded", CssKeywords.EXTRA_EXPANDED);
        fontStretchValues.put("ultra-expanded", CssKeywords.ULTRA_EXPANDED);
    }

    @Override
    public String getName() {
        return "font-stretch";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_STRETCH;
    }

    @Override
    public boolean isInherited() {
        // Inherited, unlike the flex and filter properties here.
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return fontStretchValues;
    }
}
