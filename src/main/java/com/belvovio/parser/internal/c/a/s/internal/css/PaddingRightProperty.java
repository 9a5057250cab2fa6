/*
 * Parses padding-right and rejects negative lengths. PaddingPropertyDescriptor parses the token
 * first. A result that is not numeric is returned as it is. A unit value or function result is
 * checked, and invalidValue is thrown when its float value is below zero. The default is ZERO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// Sets the right padding of an element; negative values are rejected.
public class PaddingRightProperty extends PaddingPropertyDescriptor {

    @Override
    public String getName() {
        return "padding-right";
    }

    @Override
    public int getPriority() {
        return 201;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.ZERO;
    }

    @Override
    public Value parse(ComponentValue values, CssStyleSheet sheet) {
        // The inherited parser does all the token handling. This override only adds a sign check
        // on its result.
        Value value = super.parse(values, sheet);
        // If castTo gives null, the result is not a CssNumeric and is returned without any check.
        CssNumeric numeric = ObjectCasts.castTo(value, CssNumeric.class);
        if (numeric == null) {
            return value;
        }

        // Only UnitValue and CssFunction numerics are checked, and each is read in its own
        // primitive type. So "-2px" compares -2 with 0 and throws, while "0px" passes because zero
        // is not below zero.
        if ((ObjectCasts.isInstanceOf(numeric, UnitValue.class)
                || ObjectCasts.isInstanceOf(numeric, CssFunction.class))
                && numeric.getFloatValue(numeric.getPrimitiveType()) < 0) {
            throw ErrorFactory.invalidValue(numeric.getCssText());
        }
        // The original value is returned, not the cast reference, so callers get exactly what the
        // inherited parse produced.
        return value;
    }
}
