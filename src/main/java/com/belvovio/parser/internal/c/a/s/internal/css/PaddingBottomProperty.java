/*
 * Parses padding-bottom on top of the shared padding descriptor, with zero as the default and no
 * inheritance. parse lets the base class do the parsing. It then throws an error built from the
 * value's CSS text when the result is a unit value or function whose number is below zero; any
 * other result is returned unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class PaddingBottomProperty extends PaddingPropertyDescriptor {
    @Override
    public String getName() {
        return "padding-bottom";
    }

    @Override
    public int getId() {
        return 199;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.ZERO;
    }

    @Override
    public Value parse(ComponentValue value, CssStyleSheet context) {
        Value result = super.parse(value, context);
        // Results that are not a CssNumeric give null here and are returned without the sign
        // check.
        CssNumeric number = Operators.castTo(result, CssNumeric.class);
        // Negative lengths and percentages are not allowed for padding
        if (number != null && (Operators.isInstanceOf(number, UnitValue.class) || Operators.isInstanceOf(number, CssFunction.class))) {
            // Example: -2px is read as -2.0 in its own unit and rejected, while 0 and positive
            // lengths pass through unchanged.
            if (number.getFloat(number.getUnit()) < 0.0f) {
                throw ErrorFactory.create(number.toCss());
            }
        }
        return result;
    }
}
