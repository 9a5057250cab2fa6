/*
 * Describes the min-height property to the style resolver: its name, id, non-inherited status,
 * initial value auto and its one keyword, auto. Parsed values go through the inherited keyword
 * parser and are then refused if they are negative percentages or plain numbers. At compute time
 * auto survives only when the element whose display is checked computes to flex or inline-flex,
 * and becomes zero otherwise; any other declared value is left to the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.Keywords;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.typehelpers.TypeHelper;

public class MinHeightProperty extends AbstractKeywordProperty {

    /**
     * Filled once in the static block and shared by all instances; getKeywords hands out this same
     * map.
     */
    private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", Keywords.AUTO);
    }

    @Override
    public String getName() {
        return "min-height";
    }

    @Override
    public PropertyId getGroup() {
        return PropertyId.MIN_HEIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return Keywords.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver styleResolver) {
        CSSValue value = super.parseValue(token, styleResolver);
        // tryCast leaves v null for non-numeric results such as the auto keyword, which skip the
        // sign check; for example -5% reaches the throw with its CSS text, while 5% is returned.
        CssNumericValue v = TypeHelper.tryCast(value, CssNumericValue.class);
        if ((v != null) && (TypeHelper.isInstance(v, CssPercentValue.class) || TypeHelper.isInstance(v, CssNumberValue.class))
                && (v.getFloatValue(v.getPrimitiveType()) < 0)) {
            throw CssErrors.negativeValueError(v.getCSSText());
        }
        return value;
    }

    @Override
    public CSSValue computeValue(Element owner, StyleResolver resolver, String pseudoElement,
                                 ComputationState state, CSSValue declaredValue, int currentFontSize) {
        if (CSSValue.op_Equality(declaredValue, Keywords.AUTO)) {
            // "auto" is kept only when the containing element is a flex container
            Element element = pseudoElement == null ? owner.getParentElement() : owner;
            if (element != null) {
                CSSValue value = resolver.computeValue(element, null, resolver.getPropertyIndex(PropertyId.DISPLAY));
                if (CSSValue.op_Equality(value, Keywords.FLEX) || CSSValue.op_Equality(value, Keywords.INLINE_FLEX)) {
                    return declaredValue;
                }
            }
            // Also reached when there is no parent, as for the root, so auto computes to zero
            // there.
            return Keywords.ZERO;
        }
        return super.computeValue(owner, resolver, pseudoElement, state, declaredValue, currentFontSize);
    }
}
