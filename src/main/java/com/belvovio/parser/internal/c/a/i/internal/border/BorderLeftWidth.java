/*
 * Defines the 'border-left-width' length property, with the keywords thin, medium and thick and
 * MEDIUM as its initial value. Resolution first asks the engine for the resolved
 * 'border-left-style' of the same style, so each width resolution also resolves the style. A NONE
 * or HIDDEN style forces ZERO whatever width was given, INITIAL becomes MEDIUM, and other values
 * go to the length resolver in the parent class.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.values.constants.CssKeywords;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.parser.internal.ported.html.engine.internal.values.StyleContext;
import com.belvovio.parser.internal.ported.html.engine.internal.maps.KeywordMap;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.color.LengthProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.context.ValueContext;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;

/**
 * The 'border-left-width' property; it is zero while the left border style is 'none' or 'hidden'.
 */
public class BorderLeftWidth extends LengthProperty
{
    /**
     * The width keywords, filled once at class load and shared by every instance through
     * getKeywords.
     */
    private static KeywordMap<CssValue> KEYWORDS = new KeywordMap<CssValue>();
    static
    {
        KEYWORDS.put("thin", CssKeywords.THIN);
        KEYWORDS.put("medium", CssKeywords.MEDIUM);
        KEYWORDS.put("thick", CssKeywords.THICK);
    }

    @Override
    public String getName()
    {
        return "border-left-width";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_LEFT_WIDTH;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return KEYWORDS;
    }

    @Override
    public CssValue resolveValue(StyleContext style, CascadeEngine engine, String namespaceURI, ValueContext context, CssValue value, int parentIndex)
    {
        // The style is checked before the width value is looked at. For example,
        // 'border-left-style: none' together with 'border-left-width: thick' still resolves to
        // ZERO.
        CssValue style2 = engine.resolvePropertyValue(style, namespaceURI, engine.getIndexByKey(PropertyId.BORDER_LEFT_STYLE));

        if (CssKeywords.NONE == style2 || CssKeywords.HIDDEN == style2)
        {
            //specified 'none' or 'hidden'

            return CssKeywords.ZERO;
        }
        else if (value == CssKeywords.INITIAL)
        {
            // This branch is only reached when the resolved style is neither NONE nor HIDDEN.
            return CssKeywords.MEDIUM;
        }

        return super.resolveValue(style, engine, namespaceURI, context, value, parentIndex);
    }
}
