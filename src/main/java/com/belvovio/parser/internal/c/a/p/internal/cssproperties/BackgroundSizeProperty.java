/*
 * Parses background-size as either a lone cover or contain keyword, or as a list of components.
 * Each component is parsed by the keyword base class, and the initial value is a one-element list
 * holding AUTO.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BackgroundSizeProperty extends AbstractKeywordProperty
{
    /**
     * The static keyword table is shared by all instances and filled once in the static block.
     */
    private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        styleKeywords.put("cover", CssValues.COVER);
        styleKeywords.put("contain", CssValues.CONTAIN);
        styleKeywords.put("auto", CssValues.AUTO);
    }

    @Override
    public String getName()
    {
        return "background-size";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BACKGROUND_SIZE;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    @Override
    public CSSValue getInitialValue()
    {
        // A new list is built on each call rather than returning a shared one.
        return new CSSValueList(new CSSValue[]{CssValues.AUTO});
    }

    /**
     * @return : {CssValues.COVER, CssValues.AUTO, CssValues.CONTAIN}
     */
    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return styleKeywords;
    }


    /**
     * Walks the token chain through getNext. For 'auto auto', the loop adds two AUTO values and
     * returns the list. For 'cover' alone, it returns COVER itself, not a list. For 'auto cover',
     * the second token has a previous token, so the method throws.
     */
    @Override
    public CSSValue parseValue(CssToken value, StyleResolver resolver)
    {
        CSSValueList list = new CSSValueList();
        while (value != null)
        {
            CSSValue currValue = super.parseValue(value, resolver);
            if (CSSValue.op_Equality(currValue, CssValues.COVER) || CSSValue.op_Equality(currValue, CssValues.CONTAIN))
            {
                // The 'cover' and 'contain' keywords can only be specified as the only value. 
                if (value.getPrevious() != null || value.getNext() != null)
                {
                    // The neighbour check looks both ways, so a token linked before the starting
                    // value also counts as a second value.
                    throw CssErrors.invalidValue(currValue.getCSSText());
                }

                return currValue;
            }
            else
            {
                list.add(currValue);
                value = value.getNext();
            }
        }
        
        // A null starting token skips the loop and returns an empty list.
        return list;
    }
}
