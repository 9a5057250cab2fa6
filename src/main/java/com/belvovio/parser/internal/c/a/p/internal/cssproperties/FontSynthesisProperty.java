/*
 * Parses the inherited font-synthesis property, whose keywords are none, weight and style and
 * whose initial value is the list weight, style. parse walks the token chain and resolves each
 * type-35 token through KeywordProperty.parse. It either returns NONE when that is the only token,
 * or builds a list of at most two keywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.predefined.PredefinedValues;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class FontSynthesisProperty extends KeywordProperty
{
    /**
     * The map is static and final: it is filled once at class load and shared by all instances.
     */
    private static final KeywordMap<CSSValue> keywords;
    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("none", PredefinedValues.NONE);
        keywords.put("weight", PredefinedValues.WEIGHT);
        keywords.put("style", PredefinedValues.STYLE);
    }
    @Override
    public String getName()
    {
        return "font-synthesis";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FONT_SYNTHESIS;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue getInitialValue()
    {
        // A new list object is created on each call, so two callers never receive the same initial
        // list instance.
        return new CSSValueList(new CSSValue[] {PredefinedValues.WEIGHT, PredefinedValues.STYLE });
    }

    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return keywords;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver)
    {
        // keyword remembers only the previously accepted value, and keywordsCount counts the
        // accepted keywords. A null first token skips the loop and yields an empty list.
        CSSValueList list = new CSSValueList();
        CSSValue keyword = null;
        int keywordsCount = 0;

        while (token != null)
        {
            switch (token.getType())
            {
                case 35:
                    {
                        CSSValue value = super.parse(token, resolver);

                        // NONE is accepted only when the token has neither a previous nor a next
                        // token. For example, "none" alone returns NONE, while "weight none"
                        // throws invalidValue.
                        if (CSSValue.op_Equality(value, PredefinedValues.NONE))
                        {
                            // "none" is only valid on its own
                            if (token.getPrevious() == null && token.getNext() == null)
                                return value;
                            else
                                throw CssErrors.invalidValue(token.getStringValue());
                        }
                        else
                        {
                            // Duplicates are caught only against the immediately preceding
                            // keyword. "weight weight" fails here, while "weight style weight"
                            // passes this check and is stopped by the count instead.
                            if (CSSValue.op_Equality(keyword, value))
                                throw CssErrors.invalidValue(token.getStringValue());

                            keyword = value;
                            keywordsCount++;

                            // The count caps the list at two entries: a third keyword raises
                            // keywordsCount to 3 and throws.
                            if (keywordsCount > 2)
                                throw CssErrors.invalidValue(token.getStringValue());

                            list.add(value);

                            // Advancing here is what moves the loop on; the break below leaves
                            // only the switch.
                            token = token.getNext();
                            break;
                        }
                    }

                default:
                    // Any token whose type is not 35 ends parsing with unexpectedToken.
                    throw CssErrors.unexpectedToken(token.getType());

            }
        }

        return list;
    }
}
