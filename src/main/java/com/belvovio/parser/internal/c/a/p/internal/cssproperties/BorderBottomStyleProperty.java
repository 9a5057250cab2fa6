/*
 * Describes the non-inherited border-bottom-style property. It accepts ten line-style keywords and
 * has NONE as its initial value. Its compute step turns the initial keyword into NONE itself.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderBottomStyleProperty extends KeywordProperty
{
    /**
     * This static table is shared by all instances, filled once when the class loads, and returned
     * directly by getKeywords.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        styleKeywords.put("none", CssValues.NONE);
        styleKeywords.put("hidden", CssValues.HIDDEN);
        styleKeywords.put("dotted", CssValues.DOTTED);
        styleKeywords.put("dashed", CssValues.DASHED);
        styleKeywords.put("solid", CssValues.SOLID);
        styleKeywords.put("double", CssValues.DOUBLE);
        styleKeywords.put("groove", CssValues.GROOVE);
        styleKeywords.put("ridge", CssValues.RIDGE);
        styleKeywords.put("inset", CssValues.INSET);
        styleKeywords.put("outset", CssValues.OUTSET);
    }

    @Override
    public String getName()
    {
        return "border-bottom-style";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BORDER_BOTTOM_STYLE;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
     * @return : {CssValues.NONE}
     */
    @Override
    public CSSValue getInitialValue()
    {
        // This matches the value computeValue returns for INITIAL, so both paths yield NONE.
        return CssValues.NONE;
    }


    /**
     * Gets the allowed keywords to this property.
     *
     * @return : {CssValues.NONE, CssValues.HIDDEN, CssValues.DOTTED, CssValues.DASHED, CssValues.SOLID, CssValues.DOUBLE, CssValues.GROOVE, CssValues.RIDGE, CssValues.INSET, CssValues.OUTSET}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }


    /**
     * The String and int parameters are passed through untouched to the base class; only
     * computedValue is inspected.
     */
    @Override
    public CSSValue computeValue(Element element, StyleResolver styleResolver, String value, ComputationState state, CSSValue computedValue, int valueToCompute)
    {
        // INITIAL short-circuits to NONE without consulting the base computation. Every other
        // value, including NONE itself, goes to super.computeValue.
        if (CSSValue.op_Equality(computedValue, CssValues.INITIAL))
        {
            return CssValues.NONE;
        }
        else
            return super.computeValue(element, styleResolver, value, state, computedValue, valueToCompute);
    }

}
