/*
 * Expands the background shorthand into its attachment, color, image, position and repeat
 * longhands. applyStyle walks the value's tokens once and sorts each into one or more of five
 * per-longhand lists. Most tokens are sorted by token type; keyword tokens are sorted by asking
 * the longhand descriptors which one knows the keyword. Color and image receive a default token
 * when nothing was routed to them, and then each list is handed to applyLonghands in a fixed
 * order. A token that the routing cannot place aborts the whole declaration with an exception.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ListKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.keywords.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

import java.util.Iterator;

public class BackgroundProperty extends ShorthandProperty
{
    @Override
    public String getName()
    {
        return "background";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BACKGROUND;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
     * The value is split into five token lists, and each list is applied as a longhand
     * declaration. For example, a type 27 token followed by a keyword found only in the repeat map
     * gives color the first token and repeat the keyword. Image gets the default token, and
     * attachment and position get empty lists.
     */
    @Override
    public void applyStyle(StyleResolver styleResolver, CssDeclarationList declarations, CssToken value, boolean important)
    {
        // The keyword tables are read from the registered longhand descriptors, so the shorthand
        // accepts the keywords those descriptors expose. Each cast fails with ClassCastException
        // if a descriptor is of another handler type.
        KeywordMap<CSSValue> attachmentKeywords = ((KeywordProperty)styleResolver.getPropertyDescriptorOf(PropertyId.BACKGROUND_ATTACHMENT)).getKeywords();
        KeywordMap<CSSValue> colorKeywords = ((KeywordProperty)styleResolver.getPropertyDescriptorOf(PropertyId.BACKGROUND_COLOR)).getKeywords();
        KeywordMap<CSSValue> imageKeywords = ((ListKeywordProperty)styleResolver.getPropertyDescriptorOf(PropertyId.BACKGROUND_IMAGE)).getKeywords();
        KeywordMap<CSSValue> positionKeywords = ((AbstractKeywordProperty)styleResolver.getPropertyDescriptorOf(PropertyId.BACKGROUND_POSITION)).getKeywords();
        KeywordMap<CSSValue> repeatKeywords = ((KeywordProperty)styleResolver.getPropertyDescriptorOf(PropertyId.BACKGROUND_REPEAT)).getKeywords();
        // There is one list per longhand, and token order within each list follows the order in
        // the source value.
        GenericList<CssToken> backgroundAttachmentTokens = new GenericList<CssToken>();
        GenericList<CssToken> backgroundColorTokens = new GenericList<CssToken>();
        GenericList<CssToken> backgroundImageTokens = new GenericList<CssToken>();
        GenericList<CssToken> backgroundPositionTokens = new GenericList<CssToken>();
        GenericList<CssToken> backgroundRepeatTokens = new GenericList<CssToken>();

        {
            // LexicalUnit.toList flattens the value into a sequence of tokens, which is consumed
            // front to back.
            Iterator tokenEnum = LexicalUnit.toList(value).iterator();
            try
            {
                while (tokenEnum.hasNext())
                {
                    final CssToken token = (CssToken) tokenEnum.next();
                    switch (token.getType())
                    {

                        // Type 4 tokens are dropped and reach no longhand.
                        case 4:
                            // do nothing
                            break;
                        case 12:
                        case 51:
                            // These tokens go to every longhand.
                            backgroundAttachmentTokens.addItem(token);
                            backgroundColorTokens.addItem(token);
                            backgroundImageTokens.addItem(token);
                            backgroundPositionTokens.addItem(token);
                            backgroundRepeatTokens.addItem(token);
                            break;
                        // Token types 13 through 23 are treated as position components only.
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
                            backgroundPositionTokens.addItem(token);
                            break;
                        // Types 24, 41 and 47 are routed only to the image longhand.
                        case 24:
                        case 41:
                        case 47:
                            backgroundImageTokens.addItem(token);
                            break;
                        // Types 27 and 50 go only to the color longhand.
                        case 27:
                        case 50:
                            backgroundColorTokens.addItem(token);
                            break;
                        case 35:
                            {
                                // A keyword goes to the first longhand that knows it.
                                String identifier = StringHelper.toLower(token.getStringValue());
                                // Lookups use the lowercased text and run in a fixed order:
                                // attachment, color, image, position, then repeat. A keyword
                                // present in several maps lands only in the earliest one. A null
                                // from get means that map lacks the keyword.
                                if (attachmentKeywords.get(identifier) != null)
                                {
                                    backgroundAttachmentTokens.addItem(token);
                                }
                                else if (colorKeywords.get(identifier) != null)
                                {
                                    backgroundColorTokens.addItem(token);
                                }
                                else if (imageKeywords.get(identifier) != null)
                                {
                                    backgroundImageTokens.addItem(token);
                                }
                                else if (positionKeywords.get(identifier) != null)
                                {
                                    backgroundPositionTokens.addItem(token);
                                }
                                else if (repeatKeywords.get(identifier) != null)
                                {
                                    backgroundRepeatTokens.addItem(token);
                                }
                                else if ("auto".equals(identifier))
                                {
                                    // Ignore.
                                }
                                else
                                {
                                    // This is reached only when no longhand knows the keyword and
                                    // it is not auto. The exception propagates out of applyStyle,
                                    // so none of the applyLonghands calls below run.
                                    throw unexpectedType(token.getType());
                                }
                            }
                            break;
                        // Any other token type also aborts the declaration before any longhand is
                        // applied.
                        default:
                            throw unexpectedType(token.getType());
                    }
                }

            }
            finally
            {
                // The iterator is disposed in finally whether routing finishes or throws, but only
                // when it implements Disposable.
                if (TypeHelper.isInstanceOf(tokenEnum, Disposable.class))
                    ((Disposable)tokenEnum).dispose();
            }
        }

        // Only color and image are filled with getDefaultValue() when empty. Attachment, position
        // and repeat may reach applyLonghands with no tokens. Tokens of type 12 or 51 are already
        // in every list, so they also suppress these defaults.
        if (backgroundColorTokens.size() == 0)
            backgroundColorTokens.addItem(this.getDefaultValue());

        if (backgroundImageTokens.size() == 0)
            backgroundImageTokens.addItem(this.getDefaultValue());

        // Each longhand is applied with the shorthand's important flag, in this order.
        applyLonghands(declarations, "background-attachment", backgroundAttachmentTokens, important);
        applyLonghands(declarations, "background-color", backgroundColorTokens, important);
        applyLonghands(declarations, "background-image", backgroundImageTokens, important);
        applyLonghands(declarations, "background-position", backgroundPositionTokens, important);
        applyLonghands(declarations, "background-repeat", backgroundRepeatTokens, important);
    }

}
