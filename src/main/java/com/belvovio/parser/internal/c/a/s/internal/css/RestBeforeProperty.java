/*
 * Defines rest-before as a non-inherited keyword parser built on LookupResolvingParser. Its static
 * table maps the six keywords none, x-weak, weak, medium, strong and x-strong to keyword
 * constants, with none as the default. The table is filled once when the class loads and is
 * returned by getValueTable as the same instance on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.LookupResolvingParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class RestBeforeProperty extends LookupResolvingParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("x-weak", CssKeywordConstants.X_WEAK);
        keywords.put("weak", CssKeywordConstants.WEAK);
        keywords.put("medium", CssKeywordConstants.MEDIUM);
        keywords.put("strong", CssKeywordConstants.STRONG);
        keywords.put("x-strong", CssKeywordConstants.X_STRONG);
    }

    @Override
    public String getName() {
        return "rest-before";
    }

    @Override
    public int getId() {
        return 220;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
