/*
 * Describes opacity as a non-inherited numeric property with initial value one. Parsing accepts
 * exactly two token types and wraps them in CssNumberValue; computing lets the numeric base class
 * resolve the value, then pins it between zero and one.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.Keywords;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class OpacityProperty extends AbstractNumericProperty {

    @Override
    public String getName() {
        return "opacity";
    }

    @Override
    public PropertyId getGroup() {
        return PropertyId.OPACITY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return Keywords.ONE;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver styleResolver) {
        // Token type 13 is read with getIntValue and type 14 with getFloatValue; every other type
        // falls through to the unsupported-token error.
        switch (token.getType()) {
            case 13:
                return new CssNumberValue(token.getIntValue(), 1);
            case 14:
                return new CssNumberValue(token.getFloatValue(), 1);
        }
        throw CssErrors.unsupportedTokenError(token.getType());
    }

    @Override
    public CSSValue computeValue(Element owner, StyleResolver resolver, String pseudoElement, ComputationState state, CSSValue declaredValue, int currentFontSize) {
        // The base result is cast to CssNumberValue, so the base computation must yield that type
        // or a ClassCastException follows.
        CssNumberValue value = (CssNumberValue) super.computeValue(owner, resolver, pseudoElement, state, declaredValue, currentFontSize);
        float f = value.getFloatValue(value.getPrimitiveType());
        // clamp to the range [0, 1]
        if (f < 0) {
            // For example -0.3 becomes the shared ZERO constant and 1.7 becomes ONE, while 0.4 is
            // returned as computed.
            return Keywords.ZERO;
        }
        if (f > 1) {
            return Keywords.ONE;
        }
        return value;
    }
}
