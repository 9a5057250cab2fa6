/*
 * Describes min-width on top of PaddingPropertyDescriptor, with a default of ZERO. parse lets the
 * base class build the value first and then checks its sign; a negative length or function result
 * becomes an error, and any other result is returned exactly as parsed.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MinWidthProperty extends PaddingPropertyDescriptor {
    @Override
    public String getName() {
        return "min-width";
    }

    @Override
    public int getPriority() {
        return 176;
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
        CssNumeric cssNumeric = ObjectCasts.castTo(parse, CssNumeric.class);
        // Only UnitValue and CssFunction results are sign-checked; keywords and other value kinds
        // skip the test.
        if (cssNumeric != null && (ObjectCasts.isInstanceOf(cssNumeric, UnitValue.class) || ObjectCasts.isInstanceOf(cssNumeric, CssFunction.class))) {
            // negative widths are rejected
            if (cssNumeric.getValue(cssNumeric.getUnit()) < 0.0f) {
                // The error carries the value's own CSS text, for example "-5px".
                throw ErrorFactory.invalidValue(cssNumeric.getCssText());
            }
        }
        return parse;
    }
}
