/*
 * Describes font-variant-caps as an inherited keyword property with seven accepted keywords in a
 * static table and normal as its starting value. It does no parsing or computing of its own beyond
 * what the KeywordProperty parent does with getValues.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;

/**
 * Implements the font-variant-caps property.
 */
public class FontVariantCapsProperty extends KeywordProperty {

    /**
     * Static and filled once at class load, so every instance and every caller of getValues shares
     * the one table.
     */
    private static KeywordMap<CSSValue> fontVariantCapsValues = new KeywordMap<>(CSSValue.class);
    static {
        fontVariantCapsValues.put("normal", CssKeywords.NORMAL);
        fontVariantCapsValues.put("small-caps", CssKeywords.SMALL_CAPS);
        fontVariantCapsValues.put("all-small-caps", CssKeywords.ALL_SMALL_CAPS);
        fontVariantCapsValues.put("petite-caps", CssKeywords.PETITE_CAPS);
        fontVariantCapsValues.put("all-petite-caps", CssKeywords.ALL_PETITE_CAPS);
        fontVariantCapsValues.put("unicase", CssKeywords.UNICASE);
        fontVariantCapsValues.put("titling-caps", CssKeywords.TITLING_CAPS);
    }

    @Override
    public String getName() {
        return "font-variant-caps";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_CAPS;
    }

    @Override
    public boolean isInherited() {
        // Inherited, like the other font properties here, and unlike the flex and filter
        // properties.
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // Returns the same constant the table stores for normal, so an unset value and an explicit
        // normal are one object.
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return fontVariantCapsValues;
    }
}
