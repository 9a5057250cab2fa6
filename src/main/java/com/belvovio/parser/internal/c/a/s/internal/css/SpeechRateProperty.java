/*
 * Describes speech-rate to KeywordValueParser with seven keywords and a default of medium, and
 * narrows parsing. The base parse runs first, and a result that is a function call is accepted
 * only when its type code is 1. Any other function-call result is rejected with an
 * unexpected-token error.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.functions.FunctionCall;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class SpeechRateProperty extends KeywordValueParser {
    private static final KeywordMap<Value> speechRateKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        // The table includes the relative words faster and slower alongside the five absolute
        // rates from x-slow to x-fast.
        speechRateKeywords = keywordMap;
        keywordMap.put("x-slow", CssKeywordConstants.xSlow);
        keywordMap.put("slow", CssKeywordConstants.slow);
        keywordMap.put("medium", CssKeywordConstants.medium);
        keywordMap.put("fast", CssKeywordConstants.fast);
        keywordMap.put("x-fast", CssKeywordConstants.xFast);
        keywordMap.put("faster", CssKeywordConstants.faster);
        keywordMap.put("slower", CssKeywordConstants.slower);
    }

    @Override
    public String getName() {
        return "speech-rate";
    }

    @Override
    public int getId() {
        return 235;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.medium;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return speechRateKeywords;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        // All keyword and general parsing is delegated to the base class; this override only
        // filters its result.
        Value parse = super.parse(componentValue, cssStyleSheet);
        // Because the instance check comes first, getTypeCode is consulted only for function-call
        // results. Keyword and other results are returned unchanged.
        if (!ObjectCasts.isInstanceOf(parse, FunctionCall.class) || ((CssFunction) parse).getTypeCode() == 1) {
            return parse;
        }
        // The error reports the type of the incoming component value, not of the parsed result.
        throw ErrorFactory.unexpectedToken(componentValue.getType());
    }
}
