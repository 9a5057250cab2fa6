/*
 * Parser for text-combine-upright using KeywordValueParser with a two-keyword table of none and
 * all, and NONE as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;

public class TextCombineUpright extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "text-combine-upright";
    }

    @Override
    public int getPriority() {
        return 242;
    }

    @Override
    public boolean isEmpty() {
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

    static {
        keywords.add("none", CssKeywordConstants.NONE);
        keywords.add("all", CssKeywordConstants.ALL);
    }
}
