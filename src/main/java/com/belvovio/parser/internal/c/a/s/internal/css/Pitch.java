/*
 * Declares the pitch keyword table, five steps from x-low to x-high, and medium as the default for
 * LookupValueParser, without overriding any parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.LookupValueParser;
import com.belvovio.parser.internal.page.KeywordMap;

public class Pitch extends LookupValueParser {
    /**
     * Static and shared: the table is filled once at class load and returned unchanged by
     * getValueTable.
     */
    private static final KeywordMap<Value> valueKeywords = new KeywordMap<Value>();

    static {
        valueKeywords.add("x-low", CssKeywordConstants.X_LOW);
        valueKeywords.add("low", CssKeywordConstants.LOW);
        valueKeywords.add("medium", CssKeywordConstants.MEDIUM);
        valueKeywords.add("high", CssKeywordConstants.HIGH);
        valueKeywords.add("x-high", CssKeywordConstants.X_HIGH);
    }


    @Override
    public String getName() {
        return "pitch";
    }

    @Override
    public int getPriority() {
        return 212;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default medium is also one of the five table entries, so writing medium explicitly
        // yields the same constant as the default.
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return valueKeywords;
    }
}
