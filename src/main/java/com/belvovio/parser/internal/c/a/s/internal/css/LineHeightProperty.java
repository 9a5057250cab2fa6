/*
 * Parses and computes the inherited line-height property as a keyword parser whose table holds
 * only normal, which is also the default. parse delegates to the base parser, maps UNSPECIFIED to
 * the default and rejects negative unit or function values. computeValue also delegates, then
 * swaps the result for NORMAL in one flagged case.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssom.StyleFlags;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class LineHeightProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("normal", CssKeywordConstants.NORMAL);
    }

    @Override
    public String getName() {
        return "line-height";
    }

    @Override
    public int getId() {
        return 153;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value computeValue(AttachedValue style, CssStyleSheet context, String name, StyleFlags block, Value parent, int state) {
        Value result = super.computeValue(style, context, name, block, parent, state);
        // When the block has the given state flagged and the result's type code is 2, NORMAL is
        // returned instead of the computed result; the cast requires every base result reaching
        // this test to be a TypedValue.
        if (block.isFlagged(state) && ((TypedValue) result).getTypeCode2() == 2) {
            return CssKeywordConstants.NORMAL;
        }

        return result;
    }

    @Override
    public Value parse(ComponentValue value, CssStyleSheet context) {
        Value result = super.parse(value, context);
        // Compared by identity: only the UNSPECIFIED constant itself is replaced by
        // getDefaultValue, so callers get NORMAL rather than that marker.
        if (result == CssKeywordConstants.UNSPECIFIED) {
            return getDefaultValue();
        }

        // castTo gives null for a result that is not a CssNumeric, such as the normal keyword, and
        // that result skips the sign check and is returned unchanged.
        CssNumeric number = Operators.castTo(result, CssNumeric.class);
        // Negative line heights are rejected
        if (number != null && (Operators.isInstanceOf(number, UnitValue.class) || Operators.isInstanceOf(number, CssFunction.class))) {
            // The number is read in its own unit, so the test is only on its sign: -1.5 is
            // rejected, while 0 and positive values pass.
            if (number.getFloat(number.getUnit()) < 0.0f) {
                throw ErrorFactory.create(number.toCss());
            }
        }

        return result;
    }
}
