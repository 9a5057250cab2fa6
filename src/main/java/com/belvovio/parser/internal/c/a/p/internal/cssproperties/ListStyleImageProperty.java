/*
 * Describes the inherited list-style-image property, handled by the list-keyword base class. It
 * has none as its only keyword and NONE as its initial value.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.ListKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;

public class ListStyleImageProperty extends ListKeywordProperty
{
    /**
     * Holds the single 'none' keyword. It is shared by all instances and returned directly by
     * getKeywords.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        styleKeywords.put("none", CssValues.NONE);
    }

    @Override
    public String getName()
    {
        return "list-style-image";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.LIST_STYLE_IMAGE;
    }


    @Override
    public boolean isInherited()
    {
        return true;
    }


    /**
     * @return : {CssValues.NONE}
     */
    @Override
    public CSSValue getInitialValue()
    {
        return CssValues.NONE;
    }


    /**
     * @return : {CssValues.NONE}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }
}
