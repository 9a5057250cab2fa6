/*
 * Describes the inherited font-size-adjust property, initially NONE, where both "none" and "auto"
 * map to the same predefined NONE value. parse lets AbstractKeywordProperty turn the token into a
 * value. It then applies an extra check to primitive number results before returning the value as
 * parsed.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.predefined.PredefinedValues;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class FontSizeAdjustProperty extends AbstractKeywordProperty
{
    /**
     * The map is shared by all instances. Because auto and none map to one value, the two keywords
     * cannot be told apart after parsing.
     */
    private static KeywordMap<CSSValue> keywords;
    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("none", PredefinedValues.NONE);
        keywords.put("auto", PredefinedValues.NONE);
    }
    @Override
    public String getName()
    {
        return "font-size-adjust";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FONT_SIZE_ADJUST;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue getInitialValue()
    {
        return PredefinedValues.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return keywords;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver)
    {
        // Keyword lookup and value construction are left to the superclass; only the result is
        // checked here.
        CSSValue number = super.parse(token, resolver);

        // only unitless numbers are accepted
        if (number.getCSSValueType() == 1)
            if ((((CSSPrimitiveValue)number).getPrimitiveType() & 0xFFFF) != 23)
            {
                // Only primitive values (value type 1) whose primitive type, masked to its low 16
                // bits, is not 23 reach this point. The null check lets a result that is not a
                // CssNumberValue pass through.
                CssNumberValue numberValue = TypeHelper.tryCast(number, CssNumberValue.class);

                // A number is accepted only if its masked primitive type equals 1. Any other
                // masked type throws invalidUnit with the value's CSS text.
                if (numberValue != null && (numberValue.getPrimitiveType() & 0xFFFF) != 1)
                    throw CssErrors.invalidUnit(numberValue.getCSSText());
            }

        // Keywords, non-primitive values and accepted numbers are returned exactly as the
        // superclass produced them.
        return number;
    }
}
