/*
 * Handles the flex shorthand by scanning its tokens once and spreading them over flex-grow,
 * flex-shrink and flex-basis. The expand method first looks up the flex-basis descriptor through
 * the resolver to learn which identifiers count as basis keywords. It then sorts each token into a
 * slot by its type, fills defaults for any slot left empty, and writes the three longhands into
 * the declaration list in a fixed order. A token that does not fit its slot raises an
 * unexpected-token error before any longhand is written.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import java.util.Iterator;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;

public class FlexProperty extends ShorthandProperty {

    @Override
    public String getName() {
        return "flex";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FLEX;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    // Splits the flex shorthand into flex-grow, flex-shrink and flex-basis.
    @Override
    public void expand(
            StyleResolver resolver, CssDeclarationList declarations,
            CssToken value, boolean assignPageIdsFromPages) {

        // The cast requires the resolver to map FLEX_BASIS to a FlexBasisProperty. Its keyword
        // table decides which identifiers are taken as a basis below.
        KeywordMap<CSSValue> basisKeywords = ((FlexBasisProperty) resolver.getPropertyDescriptorOf(PropertyId.FLEX_BASIS)).getValues();

        // Null means a slot is still open; the order in which slots fill carries the position
        // rules of the shorthand.
        CssToken grow = null, shrink = null, basis = null;

        Iterator iterator = LexicalUnit.toList(value).iterator();
        try {
            while (iterator.hasNext()) {
                CssToken token = (CssToken) iterator.next();
                switch (token.getType()) {
                    // Tokens of these two types stand for the whole shorthand, so one of them
                    // fills all three slots and is accepted only as the first token. Any later
                    // token then finds its slot taken and throws.
                    case 12:
                    case 51:
                        if (grow == null && shrink == null && basis == null) {
                            grow = shrink = basis = token;
                        } else {
                            throw CssErrors.unexpectedToken(token.getType());
                        }
                        break;
                    // The first token of these types becomes grow and the second becomes shrink.
                    // For example, two such tokens fill grow then shrink, and a third one throws.
                    case 13:
                    case 14:
                        if (grow == null) {
                            grow = token;
                        } else if (shrink == null) {
                            shrink = token;
                        } else {
                            throw CssErrors.unexpectedToken(token.getType());
                        }
                        break;
                    // Only one token from this group is taken, as the basis, wherever it stands
                    // among the other tokens.
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        if (basis == null) {
                            basis = token;
                        } else {
                            throw CssErrors.unexpectedToken(token.getType());
                        }
                        break;
                    // Identifiers are normalized before comparison, so the none check and the
                    // basis-keyword lookup see the same spelling.
                    case 35:
                        String ident = StringHelper.normalize(token.getStringValue());
                        // none expands to grow 0, shrink 0 and basis auto. It is accepted only
                        // as the first token.
                        if (StringHelper.equals(ident, "none")) {
                            if (grow == null && shrink == null && basis == null) {
                                grow = LexicalUnit.newInteger(null, 0, null);
                                shrink = LexicalUnit.newInteger(null, 0, null);
                                // Built with type 35, the same type this identifier case handles,
                                // so the synthetic auto has the same token type as a written one.
                                basis = LexicalUnit.newKeyword(null, (short) 35, "auto", null);
                            } else {
                                throw CssErrors.unexpectedToken(token.getType());
                            }
                        } else if (basisKeywords.get(ident) != null) {
                            // An identifier found in the flex-basis keyword table fills basis
                            // once; a second basis of any kind throws.
                            if (basis == null) {
                                basis = token;
                            } else {
                                throw CssErrors.unexpectedToken(token.getType());
                            }
                        } else {
                            throw CssErrors.unexpectedToken(token.getType());
                        }
                        break;
                    // Any token type not listed above is rejected outright. The exception leaves
                    // expand before setLonghand runs, so none of the three longhands is set.
                    default:
                        throw CssErrors.unexpectedToken(token.getType());
                }
            }
        } finally {
            // Runs whether or not a token threw, and releases the iterator when it implements
            // IDisposable.
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Defaults for omitted parts are grow 1, shrink 1 and basis auto. For example, a lone
        // basis token yields 1, 1 and that basis, and an empty token list yields 1, 1, auto.
        if (grow == null) {
            grow = LexicalUnit.newInteger(null, 1, null);
        }
        if (shrink == null) {
            shrink = LexicalUnit.newInteger(null, 1, null);
        }
        if (basis == null) {
            basis = LexicalUnit.newKeyword(null, (short) 35, "auto", null);
        }

        // Written in grow, shrink, basis order, each with the same page-id flag passed through.
        setLonghand(declarations, "flex-grow", grow, assignPageIdsFromPages);
        setLonghand(declarations, "flex-shrink", shrink, assignPageIdsFromPages);
        setLonghand(declarations, "flex-basis", basis, assignPageIdsFromPages);
    }

}
