/*
 * Describes the non-inherited baseline-shift property. Its initial value is BASELINE, and it
 * accepts the keywords baseline, sub and super, which are parsed through the keyword base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;

public class BaselineShiftProperty extends AbstractKeywordProperty
{
    /**
     * The map is assigned and filled once in the static block, and getKeywords returns this same
     * shared map.
     */
    private static KeywordMap<CSSValue> styleKeywords;

    static
    {
        styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);
        styleKeywords.put("baseline", CssValues.BASELINE);
        styleKeywords.put("sub", CssValues.SUB);
        styleKeywords.put("super", CssValues.SUPER);
    }

    @Override
    public String getName()
    {
        return "baseline-shift";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BASELINE_SHIFT;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
     * @return : {CssValues.BASELINE}
     */
    @Override
    public CSSValue getInitialValue()
    {
        // This is the same value that the 'baseline' keyword maps to.
        return CssValues.BASELINE;
    }


    /**
     * @return : {CssValues.BASELINE, CssValues.SUB, CssValues.SUPER}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }
}
