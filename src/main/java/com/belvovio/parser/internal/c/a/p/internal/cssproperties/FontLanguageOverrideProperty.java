/*
 * Declares font-language-override as an inherited list-based property whose initial value is the
 * predefined NORMAL. Its only keyword is "normal". Parsing and computation come from ListProperty,
 * and getKeywords exposes the keyword map.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.ListProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.predefined.PredefinedValues;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class FontLanguageOverrideProperty extends ListProperty
{
    /**
     * The map is built once when the class loads and is shared by every instance. getKeywords
     * hands out this same map object.
     */
    private static KeywordMap<CSSValue> keywords;
    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("normal", PredefinedValues.NORMAL);
    }
    @Override
    public String getName()
    {
        return "font-language-override";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FONT_LANGUAGE_OVERRIDE;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue getInitialValue()
    {
        return PredefinedValues.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return keywords;
    }
}
