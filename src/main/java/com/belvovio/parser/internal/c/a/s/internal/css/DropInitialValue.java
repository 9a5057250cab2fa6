/*
 * Parses drop-initial-value through the inherited keyword parser, whose table holds only initial,
 * and then screens the result. A value with type code 1 is kept only when its second type code is
 * 21 or 1. Any result with another type code is returned unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;

public class DropInitialValue extends KeywordValueParser {
    private static final KeywordMap<Value> valueKeywords = new KeywordMap<Value>();

    static {
        valueKeywords.add("initial", CssKeywordConstants.INITIAL);
    }


    @Override
    public String getName() {
        return "drop-initial-value";
    }

    @Override
    public int getPriority() {
        return 99;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.INITIAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return valueKeywords;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        Value value = super.parse(component, styleSheet);

        // typed values are only accepted with sub-type 21 or 1
        if (value.getTypeCode() == 1) {
            // Any value with type code 1 is assumed to be a TypedValue; the cast throws otherwise.
            TypedValue typedValue = (TypedValue)value;

            // The 21 case returns early and the 1 case falls through to the final return, so both
            // leave the value as it is. Every other sub-type throws through toTokenValue.
            if (typedValue.getTypeCode2() == 21) {
                return value;
            }
            else if (typedValue.getTypeCode2() != 1) {
                throw toTokenValue(component);
            }
        }

        return value;
    }
}
