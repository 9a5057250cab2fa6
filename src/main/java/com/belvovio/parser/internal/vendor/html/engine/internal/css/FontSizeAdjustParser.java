/*
 * Parses font-size-adjust by running the inherited keyword value parser. It then rejects any
 * function value whose status is not 1, throwing an exception named after the function. Both auto
 * and none map to NONE, which is also the default, and the property is inherited.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class FontSizeAdjustParser extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        // auto is stored as NONE, so a stylesheet that writes auto gets the same value as one that
        // writes none.
        keywords.put("auto", CssKeywordConstants.NONE);
        keywords.put("none", CssKeywordConstants.NONE);
    }

    @Override
    public String getName() {
        return "font-size-adjust";
    }

    @Override
    public int getPriority() {
        return 117;
    }

    @Override
    public boolean isInherited() {
        return true;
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
    public Value parse(ComponentValue component, CssStyleSheet sheet) {
        Value value = super.parse(component, sheet);
        // a function value that did not parse successfully is rejected
        if (value.getTypeCode() == 1 && ((TypedValue) value).getTypeCode2() != 21) {
            CssFunction function = ObjectCasts.castTo(value, CssFunction.class);
            // When castTo yields null, the value is returned unchanged; a function with status 1
            // also passes.
            if (function != null && function.getStatus() != 1) {
                throw ErrorFactory.createException(function.getName());
            }
        }

        return value;
    }
}
