/*
 * Defines overflow-x as a non-inherited keyword parser that accepts visible, hidden, scroll and
 * auto, with visible as the default. The keyword table is static, filled once at class load and
 * returned by getValueTable to every instance; adding a keyword takes one more put call with its
 * matching constant.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class OverflowXProperty extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("visible", CssKeywordConstants.VISIBLE);
        keywords.put("hidden", CssKeywordConstants.HIDDEN);
        keywords.put("scroll", CssKeywordConstants.SCROLL);
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "overflow-x";
    }

    @Override
    public int getId() {
        return 196;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.VISIBLE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
