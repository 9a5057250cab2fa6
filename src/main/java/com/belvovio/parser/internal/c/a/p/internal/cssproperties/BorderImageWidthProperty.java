/*
 * Describes border-image-width, a non-inherited list of entries in which auto is the only keyword.
 * Parsing collects one entry per token. Computation passes the list to the superclass rule,
 * rebuilding it first when it does not hold four entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderImageWidthProperty extends AbstractKeywordProperty {
    /**
     * Filled once by the static block when the class loads, and shared by every instance.
     * getKeywords hands out this same map.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "border-image-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_IMAGE_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[] { CssValues.ONE });
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver resolver) {
        CSSValueList result = new CSSValueList();

        // Each token in the getNext chain is parsed by itself through the keyword-aware
        // superclass, so three tokens give a three-entry list in source order.
        while (token != null) {
            result.add(super.parseValue(token, resolver));
            token = token.getNext();
        }
        return result;
    }

    @Override
    public CSSValue computeValue(Element elem, StyleResolver resolver, String pseudo, ComputationState state, CSSValue value, int propIndex) {
        // The cast relies on the value being a CSSValueList, which is what both parseValue and
        // getInitialValue return.
        CSSValueList list = (CSSValueList)value;

        // A list that does not hold four entries is copied into a GenericList and wrapped again
        // through toTypedList before computation. A four-entry list is passed on as it is.
        if (list.getLength() != 4) {
            GenericList<CSSValue> l = new GenericList<CSSValue>(list);
            list = new CSSValueList(toTypedList(CSSValue.class, l));
        }
        return super.computeValue(elem, resolver, pseudo, state, list, propIndex);
    }

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("auto", CssValues.AUTO);
    }
}
