/*
 * Defines max-height on top of KeywordValueParser, with "none" as both the only keyword in its
 * table and the initial value. parse always lets the base parser build the value first and checks
 * it only afterwards. A result that is a negative UnitValue or CssFunction numeric is turned into
 * an invalid-value error, and anything else is returned as the base gave it.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MaxHeight extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
    }

    @Override
    public String getName() {
        return "max-height";
    }

    @Override
    public int getPriority() {
        return 173;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        Value parse = super.parse(componentValue, cssStyleSheet);
        // A null cast result skips the sign check, so that value is returned unchanged.
        CssNumeric cssNumeric = ObjectCasts.castTo(parse, CssNumeric.class);
        // Negative numeric values are rejected
        if (cssNumeric != null && (ObjectCasts.isInstanceOf(cssNumeric, UnitValue.class) || ObjectCasts.isInstanceOf(cssNumeric, CssFunction.class)) && cssNumeric.getFloatValue(cssNumeric.getPrimitiveType()) < 0.0f) {
            throw ErrorFactory.invalidValue(cssNumeric.getText());
        }
        return parse;
    }
}
