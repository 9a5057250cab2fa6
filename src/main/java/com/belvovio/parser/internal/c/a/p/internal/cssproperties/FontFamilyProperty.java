/*
 * Parses the inherited font-family property from a chain of tokens linked through getNext. parse
 * walks the chain once: each run of type-35 tokens becomes one identifier whose words are joined
 * with spaces, and each type-36 token becomes a string value. A type-0 token must sit between
 * entries. The collected names are wrapped in a CSSValueList. No keyword map is supplied, and the
 * initial value is a fixed five-entry list.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ListProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class FontFamilyProperty extends ListProperty {
    @Override
    public String getName()
    {
        return "font-family";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FONT_FAMILY;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue getInitialValue()
    {
            return
                    new CSSValueList(true, new CSSValue[] {
                            CssCustomIdentValue.ofString("Times New Roman"),
                            CssCustomIdentValue.ofIdentifier("sans-serif"),
                            CssCustomIdentValue.ofString("Symbol"),
                            CssCustomIdentValue.ofString("ZapfDingbats"),
                            CssCustomIdentValue.ofString("SimSun")
                    });
    }

    @Override
    public KeywordMap<CSSValue> getKeywords()
    {
        return null;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver)
    {
    	// Entries are kept in source order, and repeated names are not merged.
    	GenericList<CSSValue> familyNames = new GenericList<CSSValue>();

        do
        {
            switch (token.getType())
            {
                case 35:
                    // unquoted family name: join consecutive identifiers with spaces
                    TextBuilder2 value = new TextBuilder2();

                    do
                    {
                        // A space is added only between words, so the tokens a, b and c yield the
                        // single identifier "a b c".
                        if (value.getLength() != 0)
                            value.append(" ");

                        value.append(token.getStringValue());

                        token = token.getNext();

                        // The run ends at the end of the chain or at a type-0 token. Any other
                        // token following a word, such as a type-36 token, is an error.
                        if (token == null || 0 == token.getType())
                            break;

                        if (35 != token.getType())
                            throw unexpectedTokenError(token.getType());

                    } while (true);

                    familyNames.addItem(CssCustomIdentValue.ofIdentifier(value.toString()));
                    break;

                case 36:
                    familyNames.addItem(CssCustomIdentValue.ofString(token.getStringValue()));

                    token = token.getNext();

                    // A string entry must stand alone: the next token has to be absent or of type
                    // 0.
                    if (token == null || 0 == token.getType())
                        break;

                    throw unexpectedTokenError(token.getType());

                default:
                    throw unexpectedTokenError(token.getType());
            }

            // At this point token is either null, which means the chain is finished, or the type-0
            // token that ended the entry.
            if (token == null)
                break;

            // This steps past the separator; a trailing separator is rejected as an error.
            if (token.getNext() == null)
                throw unexpectedTokenError(token.getType());

            token = token.getNext();

        } while (true);

        // Example: the chain a, b, a type-0 token, then a type-36 token "c" gives a two-item list:
        // the identifier "a b" followed by the string "c".
        return new CSSValueList(true, familyNames);
    }
}
