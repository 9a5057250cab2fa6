/*
 * Parses transition-property as a list of names. Each item must be a type-35 token. "none" is kept
 * only when it is the whole value, "all" maps to the shared ALL constant, and any other name
 * becomes a custom identifier. Items are joined by type-0 tokens. The property is not inherited,
 * and its initial value is a one-item list holding ALL.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssConstants;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class TransitionPropertyProperty  extends CssValueProperty {
    @Override
    public String getName() {
        return "transition-property";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return PropertyId.TRANSITION_PROPERTY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(true,
                new CSSValue[]{CssConstants.ALL});
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver styleResolver) {
        GenericList items = new GenericList<>();

        while(true) {
            String ident;
            switch (token.getType()) {
                case 35:
                    // Lowercased only for the comparisons below, so "NONE" and "All" also match.
                    ident = StringHelper.toLowerCase(token.getStringValue());
                    // "none" is only valid as the sole value.
                    if ("none".equals(ident)) {
                        if (items.size() != 0) {
                            // E.g. "width, none" fails here with the text of the none token.
                            throw createException(token.getStringValue());
                        }

                        if (token.getNext() != null) {
                            // E.g. "none, width" fails here; the error carries the string of the
                            // token after none, which is the separator.
                            throw createException(token.getNext().getStringValue());
                        }

                        items.addItem(CssConstants.NONE);
                        return new CSSValueList(true, items);
                    }

                    if ("all".equals(ident)) {
                        items.addItem(CssConstants.ALL);
                    } else {
                        // Built from the original token text, not the lowercased copy, so the name
                        // keeps its case.
                        items.addItem(CssCustomIdentValue.fromString(token.getStringValue()));
                    }
                    break;
                default:
                    // Any type other than 35 is rejected with its type code.
                    throw createException(token.getType());
            }

            CssToken next = token.getNext();
            if (next == null) {
                return new CSSValueList(true, items);
            }

            // Items are separated by a token of type 0.
            if (0 != next.getType()) {
                throw createException(next.getType());
            }

            // Skips the separator; a separator at the end of the chain throws with its type.
            token = next.getNext();
            if (token == null) {
                throw createException(next.getType());
            }
        }
    }
}
