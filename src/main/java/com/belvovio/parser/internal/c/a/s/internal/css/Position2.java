/*
 * Describes the position property as a keyword-only property. A static table maps static,
 * relative, absolute and fixed to shared constants, and ParserBase receives that table through
 * getValueTable together with the name, the priority and STATIC as initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class Position2 extends ParserBase {
    /**
     * Built once in the static block when the class loads; every instance returns this same map.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("static", CssKeywordConstants.STATIC);
        keywords.put("relative", CssKeywordConstants.RELATIVE);
        keywords.put("absolute", CssKeywordConstants.ABSOLUTE);
        keywords.put("fixed", CssKeywordConstants.FIXED);
    }

    @Override
    public String getName() {
        return "position";
    }

    @Override
    public int getPriority() {
        return 215;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.STATIC;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
