/*
 * Registers marquee-play-count with a one-entry keyword table for "infinite" and a default of ONE.
 * KeywordValueParser reads these through the overrides below.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// This property specifies how many times the content in a marquee should scroll.
public class MarqueePlayCountProperty extends KeywordValueParser {
    /**
     * The table holds only "infinite", so that is the only word this property's table can resolve.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("infinite", CssKeywordConstants.INFINITE);
    }

    @Override
    public String getName() {
        return "marquee-play-count";
    }

    @Override
    public int getPriority() {
        return 170;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is ONE, a constant that no table entry maps to, so it cannot come from a
        // keyword lookup in this class.
        return CssKeywordConstants.ONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
