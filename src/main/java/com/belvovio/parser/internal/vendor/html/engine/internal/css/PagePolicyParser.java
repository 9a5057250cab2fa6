/*
 * Declares page-policy to the parser base: its name, a priority of 206, not inherited, a default
 * of START, and the three keywords start, first and last.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PagePolicyParser extends ParserBase {
    /**
     * Filled once statically and returned as-is by getValueTable, so any entry added here is
     * visible to every instance.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("start", CssKeywordConstants.START);
        keywords.put("first", CssKeywordConstants.FIRST);
        keywords.put("last", CssKeywordConstants.LAST);
    }

    @Override
    public String getName() {
        return "page-policy";
    }

    @Override
    public int getPriority() {
        return 206;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * START is the table's start entry.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.START;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
