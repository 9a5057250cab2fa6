/*
 * Parses pause-after from a single component, wrapping its value in a CssFunction whose code
 * depends on the token type. The default is zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PauseAfterProperty extends ValueParserBase {
    @Override
    public String getName() {
        return "pause-after";
    }

    @Override
    public int getPriority() {
        return 208;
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
    public Value parse(ComponentValue value, CssStyleSheet sheet) {
        Value x;
        // Only the first component is read, and getNext is never followed. Token types 31, 32 and
        // 23 map to codes 14, 15 and 2, and every other type, keywords included, throws
        // unexpectedToken.
        switch (value.getType()) {
            case 31:
                x = new CssFunction(value.getValue(), (short) 14);
                break;
            case 32:
                x = new CssFunction(value.getValue(), (short) 15);
                break;
            case 23:
                x = new CssFunction(value.getValue(), (short) 2);
                break;
            default:
                throw ErrorFactory.unexpectedToken(value.getType());
        }

        return x;
    }
}
