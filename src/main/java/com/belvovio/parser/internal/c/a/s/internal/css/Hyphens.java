/*
 * Declares hyphens, an inherited property with code 143 whose keyword table maps none, manual and
 * auto to shared constants, with parsing left to ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class Hyphens extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("none", CssKeywordConstants.NONE);
        keywords.add("manual", CssKeywordConstants.MANUAL);
        keywords.add("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "hyphens";
    }

    @Override
    public int getCode() {
        return 143;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default is manual, the middle table entry, and it is the same constant that a parsed
        // manual yields.
        return CssKeywordConstants.MANUAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
