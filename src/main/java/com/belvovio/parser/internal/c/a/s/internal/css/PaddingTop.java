/*
 * Defines padding-top on top of PaddingPropertyDescriptor, with ZERO as the initial value. parse
 * runs the base parser first. It then throws an invalid-value error when the result is a UnitValue
 * or CssFunction numeric below zero, and returns any other result unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PaddingTop extends PaddingPropertyDescriptor {
    @Override
    public String getName() {
        return "padding-top";
    }

    @Override
    public int getPriority() {
        return 202;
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
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        Value parse = super.parse(componentValue, cssStyleSheet);
        // A null cast result skips the sign check, and the parsed value is returned as is.
        CssNumeric cssNumeric = ObjectCasts.castTo(parse, CssNumeric.class);
        // Negative numeric values are rejected
        if (cssNumeric != null && (ObjectCasts.isInstanceOf(cssNumeric, UnitValue.class) || ObjectCasts.isInstanceOf(cssNumeric, CssFunction.class)) && cssNumeric.getFloatValue(cssNumeric.getPrimitiveType()) < 0.0f) {
            throw ErrorFactory.invalidValue(cssNumeric.getText());
        }
        return parse;
    }
}
