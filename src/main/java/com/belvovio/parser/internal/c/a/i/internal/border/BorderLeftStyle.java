/*
 * Defines the 'border-left-style' keyword property. Ten style keywords map to their CssKeywords
 * constants, and the initial value is NONE. Resolution turns INITIAL into NONE and hands any other
 * value to the keyword resolver in the parent class. BorderLeftWidth reads this property's
 * resolved value, so a NONE or HIDDEN result here makes the left width resolve to zero.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.values.constants.CssKeywords;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.parser.internal.ported.html.engine.internal.values.StyleContext;
import com.belvovio.parser.internal.ported.html.engine.internal.maps.KeywordMap;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.color.KeywordProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.context.ValueContext;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;

/**
 * The 'border-left-style' property.
 */
public class BorderLeftStyle extends KeywordProperty
{
    /**
     * The table of accepted keywords, filled once when the class loads and returned by
     * getKeywords. Every instance shares this one static map.
     */
    private static KeywordMap<CssValue> KEYWORDS = new KeywordMap<CssValue>();
    static
    {
        KEYWORDS.put("none", CssKeywords.NONE);
        KEYWORDS.put("hidden", CssKeywords.HIDDEN);
        KEYWORDS.put("dotted", CssKeywords.DOTTED);
        KEYWORDS.put("dashed", CssKeywords.DASHED);
        KEYWORDS.put("solid", CssKeywords.SOLID);
        KEYWORDS.put("double", CssKeywords.DOUBLE);
        KEYWORDS.put("groove", CssKeywords.GROOVE);
        KEYWORDS.put("ridge", CssKeywords.RIDGE);
        KEYWORDS.put("inset", CssKeywords.INSET);
        KEYWORDS.put("outset", CssKeywords.OUTSET);
    }

    @Override
    public String getName()
    {
        return "border-left-style";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_LEFT_STYLE;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return KEYWORDS;
    }

    @Override
    public CssValue resolveValue(StyleContext style, CascadeEngine engine, String namespaceURI, ValueContext context, CssValue value, int parentIndex)
    {
        // INITIAL is answered here instead of going to the parent resolver, so it gives the same
        // NONE as getInitialValue.
        if (value == CssKeywords.INITIAL)
        {
            return CssKeywords.NONE;
        }

        return super.resolveValue(style, engine, namespaceURI, context, value, parentIndex);
    }
}
