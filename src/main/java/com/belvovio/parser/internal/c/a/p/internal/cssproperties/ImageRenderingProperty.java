/*
 * Describes the inherited image-rendering property, with initial value AUTO and three accepted
 * keywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;

public class ImageRenderingProperty extends KeywordProperty
{
    /**
     * The static map is shared across instances and returned as is by getKeywords.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        // The keys are stored exactly as written here, including the mixed case of 'optimizeSpeed'
        // and 'optimizeQuality'.
        styleKeywords.put("auto", CssValues.AUTO);
        styleKeywords.put("optimizeSpeed", CssValues.OPTIMIZE_SPEED);
        styleKeywords.put("optimizeQuality", CssValues.OPTIMIZE_QUALITY);
    }

    @Override
    public String getName()
    {
        return "image-rendering";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.IMAGE_RENDERING;
    }

    @Override
    public boolean isInherited()
    {
        // Returning true marks this property as inherited, unlike the background and border
        // properties in this package.
        return true;
    }


    /**
     * @return AUTO
     */
    @Override
    public CSSValue getInitialValue()
    {
        return CssValues.AUTO;
    }


    /**
     * Gets the allowed keywords to this property.
     *
     * @return {AUTO, OPTIMIZE_SPEED, OPTIMIZE_QUALITY}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }
}
