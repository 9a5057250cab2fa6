/*
 * Handles object-position, a one- or two-part value naming a horizontal and a vertical position.
 * Parsing walks the whole token chain and wraps each parsed part in a list. Computing pads a
 * single part with center, puts keyword pairs in horizontal-then-vertical order and turns each
 * keyword into a percentage through mapStart and mapEnd, while lengths and percentages pass
 * through unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.Keywords;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class ObjectPositionProperty extends AbstractKeywordProperty {

    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("left", Keywords.LEFT);
        keywords.put("center", Keywords.CENTER);
        keywords.put("right", Keywords.RIGHT);
        keywords.put("top", Keywords.TOP);
        keywords.put("bottom", Keywords.BOTTOM);
    }

    @Override
    public String getName() {
        return "object-position";
    }

    @Override
    public PropertyId getGroup() {
        return PropertyId.OBJECT_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // A new list is built on each call, so callers don't share one instance; it matches what
        // computeValue makes of center center.
        CSSValueList list = new CSSValueList();
        list.add(Keywords.FIFTY_PERCENT);
        list.add(Keywords.FIFTY_PERCENT);

        return list;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver styleResolver) {
        // The do-while parses the first token before any null check, so token must not be null;
        // later tokens are reached through getNext until the chain ends, and an error from the
        // base parser aborts the whole value.
        CSSValueList values = new CSSValueList();
        do {
            values.add(super.parseValue(token, styleResolver));
            token = token.getNext();
        }
        while (token != null);
        return values;
    }

    @Override
    public CSSValue computeValue(Element owner, StyleResolver resolver, String pseudoElement,
                                 ComputationState state, CSSValue declaredValue, int currentFontSize) {

        // declaredValue must be a CSSValueList, as produced by parseValue and getInitialValue;
        // otherwise the cast throws.
        GenericList<CSSValue> values = new GenericList<CSSValue>((CSSValueList) declaredValue);
        // A lone value is paired with center: top becomes top center, which the swap branch below
        // computes to 50% 0%.
        if (values.size() == 1) {
            values.addItem(Keywords.CENTER);
        }
        if (isKeyword((CSSValue) values.get_Item(0)) && isKeyword((CSSValue) values.get_Item(1))) {
            // Two keywords already in horizontal, vertical order, recognised by a horizontal first
            // or a vertical second: left top gives 0% 0%, right center gives 100% 50%.
            if (CSSValue.op_Equality((CSSValue) values.get_Item(0), Keywords.LEFT) || CSSValue.op_Equality((CSSValue) values.get_Item(0), Keywords.RIGHT) || CSSValue.op_Equality((CSSValue) values.get_Item(1), Keywords.TOP) || CSSValue.op_Equality((CSSValue) values.get_Item(1), Keywords.BOTTOM)) {
                values.set_Item(0, mapStart((CSSValue) values.get_Item(0)));
                values.set_Item(1, mapEnd((CSSValue) values.get_Item(1)));
            } else if (CSSValue.op_Equality((CSSValue) values.get_Item(0), Keywords.TOP) || CSSValue.op_Equality((CSSValue) values.get_Item(0), Keywords.BOTTOM) || CSSValue.op_Equality((CSSValue) values.get_Item(1), Keywords.LEFT) || CSSValue.op_Equality((CSSValue) values.get_Item(1), Keywords.RIGHT)) {
                // vertical keyword given first: swap into horizontal, vertical order
                CSSValue start = mapStart((CSSValue) values.get_Item(1));
                CSSValue end = mapEnd((CSSValue) values.get_Item(0));
                values.set_Item(0, start);
                values.set_Item(1, end);
            } else {
                // Among the five keywords only center center gets here, giving 50% 50%.
                values.set_Item(0, mapStart((CSSValue) values.get_Item(0)));
                values.set_Item(1, mapEnd((CSSValue) values.get_Item(1)));
            }
        } else {
            // With a non-keyword on either side the order is taken as given: right 20px gives 100%
            // 20px, while top 20px fails because mapStart rejects top.
            values.set_Item(0, mapStart((CSSValue) values.get_Item(0)));
            values.set_Item(1, mapEnd((CSSValue) values.get_Item(1)));
        }
        return new CSSValueList(values);
    }

    /**
     * Maps a horizontal keyword to its percentage (left 0%, center 50%, right 100%) and returns
     * non-keywords unchanged; any other keyword throws an unsupported-value error.
     */
    private CSSValue mapStart(CSSValue value) {
        if (isKeyword(value)) {
            if (CSSValue.op_Equality(value, Keywords.LEFT)) {
                return Keywords.ZERO_PERCENT;
            } else if (CSSValue.op_Equality(value, Keywords.CENTER)) {
                return Keywords.FIFTY_PERCENT;
            } else if (CSSValue.op_Equality(value, Keywords.RIGHT)) {
                return Keywords.HUNDRED_PERCENT;
            } else {
                throw CssErrors.unsupportedValueError(value.getCSSText());
            }
        } else {
            return value;
        }
    }

    /**
     * Vertical counterpart of mapStart: top 0%, center 50%, bottom 100%; any other keyword throws
     * and non-keywords pass through.
     */
    private CSSValue mapEnd(CSSValue value) {
        if (isKeyword(value)) {
            if (CSSValue.op_Equality(value, Keywords.TOP)) {
                return Keywords.ZERO_PERCENT;
            } else if (CSSValue.op_Equality(value, Keywords.CENTER)) {
                return Keywords.FIFTY_PERCENT;
            } else if (CSSValue.op_Equality(value, Keywords.BOTTOM)) {
                return Keywords.HUNDRED_PERCENT;
            } else {
                throw CssErrors.unsupportedValueError(value.getCSSText());
            }
        } else {
            return value;
        }
    }

}
