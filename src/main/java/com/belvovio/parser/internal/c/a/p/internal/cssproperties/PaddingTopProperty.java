/*
 * Defines padding-top on the numeric property base. Parsing rejects negative percentage or
 * plain-number values. Resolution uses this property's own entry only when that entry was
 * specified, and otherwise takes the value computed for the PADDING property. The property is not
 * inherited and starts at StandardValues.ZERO.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.PropertyEntry;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssPercentValue;

public class PaddingTopProperty extends AbstractNumericProperty {
    @Override
    public String getName() {
        return "padding-top";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PADDING_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.ZERO;
    }

    @Override
    public CSSValue parseValue(CssToken state, StyleResolver en) {
        // Base numeric parsing runs first. The sign check below only inspects its result, and the
        // same object is returned when the check passes.
        CSSValue cssValue = super.parseValue(state, en);
        CssNumericValue value = TypeCheck.asType(cssValue, CssNumericValue.class);
        if (value != null)
            if (TypeCheck.isType(value, CssPercentValue.class) || TypeCheck.isType(value, CssNumberValue.class)) {
                // The value is read in its own primitive type, so no unit conversion happens: -5%
                // reads as -5 and throws, while 0 and 5% pass. When value is null, or is a numeric
                // value of another class, nothing is checked.
                if (value.getFloatValue(value.getPrimitiveType()) < 0) {
                    throw CssErrors.invalidValue(value.getCSSText());
                }
            }
        return cssValue;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver en, String peid, ComputationState state, CSSValue value, int phase) {
        // The entry for the current phase picks the path. A specified entry goes through base
        // resolution with the given value.
        final PropertyEntry descriptor = state.getEntry(phase);
        if (descriptor != null && descriptor.isSpecified()) {
            return super.resolveValue(element, en, peid, state, value, phase);
        }

        // With no entry, or one not marked specified, the result is what the resolver computes for
        // the same element and peid at the PADDING property's index, and the passed-in value is
        // not used.
        return en.computeValue(element, peid, en.getPropertyIndex(PropertyId.PADDING));
    }
}
