/*
 * Parser for visibility that accepts visible, hidden and collapse from a static keyword table,
 * defaults to VISIBLE, and leaves parsing and resolution to ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class Visibility extends ParserBase {
    /**
     * Shared map, filled only in the static block and returned as is by getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "visibility";
    }

    @Override
    public int getPriority() {
        return 273;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.VISIBLE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("visible", CssKeywordConstants.VISIBLE);
        keywords.add("hidden", CssKeywordConstants.HIDDEN);
        keywords.add("collapse", CssKeywordConstants.COLLAPSE);
    }
}
