/*
 * Describes the non-inherited background-repeat longhand. Its initial value is REPEAT, and it
 * accepts four keywords held in one static map that is built when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;

public class BackgroundRepeatProperty extends KeywordProperty
{
    /**
     * The map is shared by every instance and filled only by the static block below. getKeywords
     * hands out this same map each time rather than a per-call copy.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        styleKeywords.put("repeat", CssValues.REPEAT);
        styleKeywords.put("repeat-x", CssValues.REPEAT_X);
        styleKeywords.put("repeat-y", CssValues.REPEAT_Y);
        styleKeywords.put("no-repeat", CssValues.NO_REPEAT);
    }

    @Override
    public String getName()
    {
        return "background-repeat";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BACKGROUND_REPEAT;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
 * @return : {CssValues.REPEAT}
    */
    @Override
    public CSSValue getInitialValue()
    {
        // REPEAT is also one of the four accepted keywords.
        return CssValues.REPEAT;
    }


    /**
     * @return : {CssValues.REPEAT, CssValues.REPEAT_X, CssValues.NO_REPEAT, CssValues.REPEAT_Y}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }
}
