/*
 * Parser for the clear property that accepts the keywords none, left, right and both through a
 * static keyword table, defaults to NONE, and leaves parsing and resolution to ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class Clear extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "clear";
    }

    @Override
    public int getPriority() {
        return 70;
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
        keywords.add("left", CssKeywordConstants.LEFT);
        keywords.add("right", CssKeywordConstants.RIGHT);
        keywords.add("both", CssKeywordConstants.BOTH);
    }
}
