/*
 * Describes the flood-opacity property: it is not inherited and starts as the predefined
 * NUMBER_ONE. parse builds a CssNumberValue from a single token. compute first lets
 * AbstractNumericProperty produce the computed value, then bounds it so later stages only ever see
 * a number between zero and one.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.predefined.PredefinedValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class FloodOpacityProperty extends AbstractNumericProperty {
    @Override
    public String getName()
    {
        return "flood-opacity";
    }

    @Override
    public PropertyId getType()
    {
        return PropertyId.FLOOD_OPACITY;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue getInitialValue()
    {
        return PredefinedValues.NUMBER_ONE;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver)
    {
        // Type 13 tokens are read through getIntValue and type 14 tokens through getFloatValue.
        // Both become a CssNumberValue built with the same second argument 1. Every other token
        // type is rejected through CssErrors.unexpectedToken.
        switch (token.getType())
        {
            case 13:
                return new CssNumberValue(token.getIntValue(), 1);

            case 14:
                return new CssNumberValue(token.getFloatValue(), 1);

            default:
                throw CssErrors.unexpectedToken(token.getType());

        }
    }

    @Override
    public CSSValue compute(Element element, StyleResolver resolver, String pseudoElementName, ComputationState state, CSSValue value, int fontAdjustIndex)
    {
        // The cast assumes the superclass computation returns a CssNumberValue. A value of any
        // other class fails here with ClassCastException.
        CssNumberValue number = (CssNumberValue) super.compute(element, resolver, pseudoElementName, state, value, fontAdjustIndex);
        // The float is read in the number's own primitive type. Example: -0.5 yields the shared
        // NUMBER_ZERO, 1.7 yields NUMBER_ONE, and 0.3, 0 or 1 return the computed number object
        // itself.
        float floatValue = number.getFloatValue(number.getPrimitiveType());

        // clamp to the range [0, 1]
        if (floatValue < 0F)
            return PredefinedValues.NUMBER_ZERO;

        else if (floatValue > 1F)
            return PredefinedValues.NUMBER_ONE;

        else
            return number;
    }
}
