/*
 * Describes pitch-range as an inherited numeric property whose initial value is
 * StandardValues.DEFAULT_PITCH_RANGE. Parsing lets INHERIT through and otherwise accepts only a
 * primitive value whose type passes a masked comparison. Resolution reads a given value as a float
 * and replaces anything outside 0 to 100 with the initial value.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumericValue;

public class PitchRangeProperty extends AbstractNumericProperty {
    @Override
    public String getName() {
        return "pitch-range";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PITCH_RANGE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.DEFAULT_PITCH_RANGE;
    }

    @Override
    public CSSValue parseValue(CssToken state, StyleResolver en) {
        CSSValue value = super.parseValue(state, en);

        // INHERIT is returned before the cast below, which needs a CSSPrimitiveValue.
        if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.INHERIT)) {
            return value;
        }

        CSSPrimitiveValue primitive = (CSSPrimitiveValue) value;
        // Only the low 16 bits of the primitive type are compared with 1, so higher bits never
        // affect acceptance. A mismatch throws with the value's text.
        if ((primitive.getPrimitiveType() & 0xFFFF) != 1) {
            throw invalidValueError(primitive.toString());
        }

        return value;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver en, String peid, ComputationState state, CSSValue value, int phase) {
        // A null value has nothing to range-check, so base resolution handles it.
        if (null == value)
            return super.resolveValue(element, en, peid, state, value, phase);

        // Values outside 0..100 fall back to the initial value.
        CssNumericValue v = (CssNumericValue) value;
        // The value is read with type argument 1. The comparisons are strict, so 0 and 100
        // themselves are kept, while 120 or -1 give DEFAULT_PITCH_RANGE.
        float num = v.getFloatValue(1);
        if (num < 0.f || num > 100.f)
            return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.DEFAULT_PITCH_RANGE;
        return v;
    }
}
