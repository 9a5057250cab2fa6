/*
 * Expands the font shorthand into its longhand declarations. expand first borrows the keyword maps
 * of the style, variant, weight, stretch, size and line-height descriptors registered in the
 * resolver. It then sorts every token of the value into one token list per longhand. Finally it
 * writes the longhands through setLonghand in a fixed order. All lists are local to one call, so
 * nothing carries over between expansions.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.graphics.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class FontShorthandProperty extends ShorthandProperty {
    @Override
    public String getName()
    {
        return "font";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FONT;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationList declarations, CssToken token, boolean important)
    {
        // Each descriptor is cast to the class that exposes getKeywords. If the resolver maps one
        // of these ids to a descriptor of another class, the cast fails with ClassCastException.
        KeywordMap<CSSValue> styleKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_STYLE)).getKeywords();
        KeywordMap<CSSValue> variantKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT)).getKeywords();
        KeywordMap<CSSValue> variantCapsKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT_CAPS)).getKeywords();
        KeywordMap<CSSValue> variantNumericKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT_NUMERIC)).getKeywords();
        KeywordMap<CSSValue> variantEastAsianKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT_EAST_ASIAN)).getKeywords();
        KeywordMap<CSSValue> variantLigaturesKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT_LIGATURES)).getKeywords();
        KeywordMap<CSSValue> variantPositionKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_VARIANT_POSITION)).getKeywords();
        KeywordMap<CSSValue> weightKeywords= ((AbstractKeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_WEIGHT)).getKeywords();
        KeywordMap<CSSValue> stretchKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_STRETCH)).getKeywords();
        KeywordMap<CSSValue> sizeKeywords = ((AbstractKeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.FONT_SIZE)).getKeywords();
        KeywordMap<CSSValue> lineHeightKeywords = ((AbstractKeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.LINE_HEIGHT)).getKeywords();

        // There is one token list per longhand. A single token may be added to several lists.
        GenericList<CssToken> styleList = new GenericList<CssToken>();
        GenericList<CssToken> variantList = new GenericList<CssToken>();
        GenericList<CssToken> weightList = new GenericList<CssToken>();
        GenericList<CssToken> stretchList = new GenericList<CssToken>();
        GenericList<CssToken> sizeList = new GenericList<CssToken>();
        GenericList<CssToken> familyList = new GenericList<CssToken>();
        GenericList<CssToken> lineHeightList = new GenericList<CssToken>();

        // [ [ <‘font-style’> || <font-variant-css21> || <‘font-weight’> || <‘font-stretch’> ]?
        //     <‘font-size’> [ / <‘line-height’> ]? <‘font-family’> ]
        //   | caption | icon | menu | message-box | small-caption | status-bar

        for (GenericIterator it = LexicalUnit.toList(token).iterator(); it.hasNext();)
        {
            // LexicalUnit.toList flattens the value into a list, and the loop reuses the parameter
            // token as its cursor.
            token = (CssToken) it.next();

            switch (token.getType())
            {
                // Type-0 and type-36 tokens always go to the family list, whatever was seen before
                // them.
                case 0:
                case 36:
                    familyList.addItem(token);
                    break;

                case 4:
                    // A type-4 token also consumes the token after it, so the loop never visits
                    // that token on its own. The consumed token is recorded as line-height if its
                    // type is one of those listed below, or if it is a type-35 token whose
                    // lowercased text is a line-height keyword. A type-4 token at the very end is
                    // an error.
                    if (it.hasNext())
                    {
                        CssToken token2 = (CssToken) it.next();

                        switch (token2.getType())
                        {
                            case 12:
                            case 51:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                                lineHeightList.addItem(token2);
                                break;

                            case 35:
                                String slash2String = StringHelper.toLowerCase(token2.getStringValue());

                                // Lowercasing first means NORMAL and Normal are both looked up as
                                // normal.
                                if (lineHeightKeywords.get(slash2String) != null)
                                    lineHeightList.addItem(token2);
                                else
                                    throw unexpectedTokenError(token2.getType());

                                break;
                        }
                    }
                    else
                        throw unexpectedTokenError(token.getType());

                    break;

                case 12:
                case 51:
                    // Type-12 and type-51 tokens are offered to five longhands at once: style,
                    // variant, weight, stretch and size.
                    styleList.addItem(token);
                    variantList.addItem(token);
                    weightList.addItem(token);
                    stretchList.addItem(token);
                    sizeList.addItem(token);
                    break;

                case 13:
                    // Only the integers 100 to 900 in steps of 100 become a weight. For example,
                    // 400 is added to weightList, while 450 is placed in no list.
                    switch (token.getIntValue())
                    {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            weightList.addItem(token);
                            break;
                    }
                    break;

                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    // Types 14 to 23 are taken as font sizes without further checks.
                    sizeList.addItem(token);
                    break;

                case 35:
                    // The checks run in a fixed priority: family continuation, style, the six
                    // variant maps, weight, stretch, size, the resolver's style cache, and finally
                    // family. Style and variant accept only their first token, guarded by an empty
                    // list, while weight, stretch and size have no such guard. Example: if two
                    // identifiers both match style keywords, the first goes to styleList and the
                    // second falls through to the later maps, ending in the family list if nothing
                    // else matches.
                    String value = StringHelper.toLowerCase(token.getStringValue());

                    // Once any family token has been collected, every later type-35 token joins
                    // the family. A later word that matches a style or weight keyword still counts
                    // as part of the family name.
                    if (familyList.size() != 0)
                        familyList.addItem(token);

                    else if (styleList.size() == 0 && styleKeywords.get(value) != null)
                        styleList.addItem(token);

                    else if (variantList.size() == 0 && (variantKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (variantList.size() == 0 && (variantCapsKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (variantList.size() == 0 && (variantNumericKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (variantList.size() == 0 && (variantEastAsianKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (variantList.size() == 0 && (variantLigaturesKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (variantList.size() == 0 && (variantPositionKeywords.get(value) != null))
                        variantList.addItem(token);

                    else if (weightKeywords.get(value) != null)
                        weightList.addItem(token);

                    else if (stretchKeywords.get(value) != null)
                        stretchList.addItem(token);

                    else if (sizeKeywords.get(value) != null)
                        sizeList.addItem(token);

                    else if (resolver.getStyleCache().containsKey(value))
                    {
                        // system font keyword: expands to its family and size
                        TextStyle font = resolver.getStyleCache().get(value);

                        // A style-cache hit adds two tokens. The family list gets an identifier
                        // holding the cached font's name. The size list gets a function token of
                        // type 21 built from the cached style's tokens.
                        familyList.addItem(LexicalUnit.newIdentifier(null, font.getFont().getName()));
                        sizeList.addItem(LexicalUnit.newFunction(null, (short)21, font.getTokens(), null));
                    }
                    else
                        familyList.addItem(token);

                    break;

                default:
                    throw unexpectedTokenError(token.getType());
            }
        }

        // The longhands are always written in this order. Every one except line-height is passed
        // to setLonghand even when its list is empty.
        setLonghand(declarations, "font-style", styleList, important);
        setLonghand(declarations, "font-variant", variantList, important);

        // When both a size and a family were found but no weight, a string token "normal" is
        // supplied. For example, a value made of just a size and one family word still hands
        // font-weight the token normal.
        if (sizeList.size() != 0 && familyList.size() != 0 && weightList.size() == 0)
            weightList.addItem(LexicalUnit.newStringValue(null, "normal", null));

        setLonghand(declarations, "font-weight", weightList, important);
        setLonghand(declarations, "font-stretch", stretchList, important);
        setLonghand(declarations, "font-size", sizeList, important);
        setLonghand(declarations, "font-family", familyList, important);

        // line-height is passed on only when a type-4 token supplied a value. Otherwise expand
        // writes no line-height declaration.
        if (lineHeightList.size() != 0)
            setLonghand(declarations, "line-height", lineHeightList, important);
    }
}
