/*
 * Parses transition-duration into a list of numbers. Every item has to be a token of type 31 or
 * 32, which becomes a number value with unit code 14 or 15. Neighbouring items must be divided by
 * a type-0 token. It is not inherited, and its initial value is a new single-item list holding
 * zero in unit code 15.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TransitionDurationProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty {
    @Override
    public String getName() {
        return "transition-duration";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId.TRANSITION_DURATION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(true,
                new CSSValue[]{new com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue(0.0F, 15)});
    }

    @Override
    public CSSValue parseValue(com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken token,
                               com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver styleResolver) {
        // Collects the parsed numbers in order; the loop leaves only by returning the list or by
        // throwing.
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
                    // Other token types throw the exception that createException builds from the
                    // type code.
                    throw createException(token.getType());
            }

            items.addItem(new com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue(token.getNumericValue(), unit));
            com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken next = token.getNext();
            if (next == null) {
                // One item with nothing after it yields a one-item list; a chain of 1, separator,
                // 2 yields two items.
                return new CSSValueList(true, items);
            }

            // Items are separated by a token of type 0.
            if (0 != next.getType()) {
                throw createException(next.getType());
            }

            // Skips the separator; a trailing separator is rejected.
            token = next.getNext();
            if (token == null) {
                // The error names the separator's type, since nothing follows it.
                throw createException(next.getType());
            }
        }
    }
}
