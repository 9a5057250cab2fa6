/*
 * Describes the inherited line-break property. Its initial value is AUTO, and it accepts the
 * keywords auto, loose, normal and strict, which are resolved by the keyword base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;

public class LineBreakProperty extends KeywordProperty
{
    /**
     * The map is built once in the static block and shared; getKeywords returns this instance.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        styleKeywords.put("auto", CssValues.AUTO);
        styleKeywords.put("loose", CssValues.LOOSE);
        styleKeywords.put("normal", CssValues.NORMAL);
        styleKeywords.put("strict", CssValues.STRICT);
    }

    @Override
    public String getName()
    {
        return "line-break";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.LINE_BREAK;
    }


    @Override
    public boolean isInherited()
    {
        return true;
    }


    @Override
    public CSSValue getInitialValue()
    {
        // AUTO is also one of the four accepted keywords, so the initial value can be written out
        // explicitly.
        return CssValues.AUTO;
    }


    /**
     * @return : {CssValues.AUTO, CssValues.LOOSE, CssValues.NORMAL, CssValues.STRICT}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }
}
