/*
 * Parses transition-delay as a list of numeric values. Each item must be a token of type 31 or 32
 * and is stored as a number with unit code 14 or 15. Items must be joined by tokens of type 0. The
 * property is not inherited and starts as a new one-item list holding zero.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TransitionDelayProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty {
    @Override
    public String getName() {
        return "transition-delay";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId.TRANSITION_DELAY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // Uses unit code 15, the same code that a type-32 token produces.
        return new CSSValueList(true,
                new CSSValue[]{new com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue(0.0F, 15)});
    }

    @Override
    public CSSValue parseValue(CssToken token, com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver styleResolver) {
        // token must not be null, since its type is read before any null check.
        GenericList items = new GenericList<>();

        while(true) {
            // Map the dimension token type to the unit code of the value.
            int unit;
            switch (token.getType()) {
                case 31:
                    unit = 14;
                    break;
                case 32:
                    unit = 15;
                    break;
                default:
                    // Any other token type ends parsing with the exception that createException
                    // builds from the type code.
                    throw createException(token.getType());
            }

            items.addItem(new com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue(token.getNumericValue(), unit));
            CssToken next = token.getNext();
            if (next == null) {
                // Example: a type-31 token of 2, a type-0 token, then a type-32 token of 100 give
                // a list of 2 with unit 14 and 100 with unit 15.
                return new CSSValueList(true, items);
            }

            // Items are separated by a token of type 0.
            if (0 != next.getType()) {
                throw createException(next.getType());
            }

            // Moves past the separator; a trailing separator is rejected.
            token = next.getNext();
            if (token == null) {
                throw createException(next.getType());
            }
        }
    }
}
