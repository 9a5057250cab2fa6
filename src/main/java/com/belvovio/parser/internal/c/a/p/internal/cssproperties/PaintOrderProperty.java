/*
 * Describes paint-order as an inherited keyword property whose value is a list. Parsing walks the
 * whole token chain, parses each token with the inherited keyword handling and collects the
 * results in order. The initial value is a one-element list holding NORMAL. The keywords normal,
 * fill, stroke and markers come from the static map.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;

public class PaintOrderProperty extends KeywordProperty {
    private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "paint-order";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAINT_ORDER;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // A new list is built on each call, so a caller that changes the returned list does not
        // alter later initial values.
        CSSValueList defaultOrder = new CSSValueList();
        defaultOrder.add(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.NORMAL);
        return defaultOrder;
    }

    @Override
    public CSSValue parseValue(CssToken state, StyleResolver en) {
        CSSValueList order = new CSSValueList();
        // Starts at the given token and follows getNext until it returns null. For stroke fill the
        // result is the list [STROKE, FILL], in source order. The loop condition is tested after
        // the first pass, so the first token is always parsed before any check.
        do {
            order.add(super.parseValue(state, en));
            state = state.getNext();
        } while (state != null);
        return order;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // These four entries are the keywords each token in the list is parsed against.
        keywords.add("normal", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.NORMAL);
        keywords.add("fill", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.FILL);
        keywords.add("stroke", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.STROKE);
        keywords.add("markers", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.MARKERS);
    }
}
