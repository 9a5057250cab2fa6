/*
 * Describes overflow-y with the keywords visible, hidden, scroll and auto and a default of
 * visible, filled into a static table when the class loads. It has no computeValue or parse
 * override, so INITIAL and every other value go through ParserBase's inherited handling.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class OverflowYProperty extends ParserBase {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "overflow-y";
    }

    @Override
    public int getPriority() {
        return 197;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.VISIBLE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    static {
        // VISIBLE is both the first entry and the default returned by getDefaultValue.
        keywordMap.add("visible", CssKeywordConstants.VISIBLE);
        keywordMap.add("hidden", CssKeywordConstants.HIDDEN);
        keywordMap.add("scroll", CssKeywordConstants.SCROLL);
        keywordMap.add("auto", CssKeywordConstants.AUTO);
    }
}
