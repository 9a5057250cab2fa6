/*
 * Parses widows from a single component: type 12 yields DEFAULT_KEYWORD, type 13 yields a
 * CssFunction built from its numeric value with 1 as the short argument, and any other type
 * throws. The property is inherited, has id 284, and its initial value is TWO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.syntax.ParseErrors;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;

public class WidowsProperty extends PaddingPropertyDescriptor {
    @Override
    public java.lang.String getName() {
        return "widows";
    }

    @Override
    public int getId() {
        return 284;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getInitialValue() {
        return CssKeywordConstants.TWO;
    }

    @Override
    public Value parse(ComponentValue current, CssStyleSheet styleSheet) {
        // Only the first component is read and later ones in the chain are ignored; the superclass
        // parse is never called here, so its handling does not apply.
        switch (current.getType()) {
            case 12:
                return CssKeywordConstants.DEFAULT_KEYWORD;
            case 13:
                // The numeric value is passed on without any range or sign check.
                return new CssFunction(current.getNumericValue(), (short) 1);
            default:
                throw ParseErrors.unexpectedType(current.getType());
        }
    }
}
