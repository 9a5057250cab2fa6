/*
 * Parser for inline-box-align using KeywordValueParser with a two-entry table, initial and last,
 * and LAST as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;

public class InlineBoxAlign extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "inline-box-align";
    }

    @Override
    public int getPriority() {
        return 148;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.LAST;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("initial", CssKeywordConstants.INITIAL);
        keywords.add("last", CssKeywordConstants.LAST);
    }
}
