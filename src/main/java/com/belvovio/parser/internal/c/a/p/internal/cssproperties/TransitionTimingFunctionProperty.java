/*
 * Parses transition-timing-function as a list of keywords. Only type-35 tokens are accepted, and
 * each is handed to the base class's parseValue. getKeywords supplies a table that holds just
 * "ease". Items must be joined by type-0 tokens. The property is not inherited and starts as a
 * one-item list holding EASE.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssConstants;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TransitionTimingFunctionProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty {
    /**
     * Final and static, filled once by the static initializer with a single entry.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<CSSValue> keywords;

    @Override
    public String getName() {
        return "transition-timing-function";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId.TRANSITION_TIMING_FUNCTION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // Builds a new list on every call, holding the same EASE constant that the table maps
        // "ease" to.
        return new CSSValueList(true,
                new CSSValue[]{CssConstants.EASE});
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CssToken token, com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver styleResolver) {
        GenericList items;
        // items is created once in the for header; the loop exits only by returning the list or by
        // throwing.
        for (items = new GenericList<>(); true; ) {
            switch (token.getType()) {
                case 35:
                    // Example: three type-35 tokens split by two separators produce three items,
                    // each being whatever the base parser returns for its token.
                    items.addItem(super.parseValue(token, styleResolver));
                    break;
                default:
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

            token = next.getNext();
            if (token == null) {
                // A separator at the end of the chain is rejected with its type.
                throw createException(next.getType());
            }
        }
    }

    static {
        keywords = new com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<>(CSSValue.class);
        keywords.put("ease", CssConstants.EASE);
    }
}
