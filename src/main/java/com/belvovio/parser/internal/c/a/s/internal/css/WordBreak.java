/*
 * Declares word-break, an inherited property with code 286 whose keyword table maps normal,
 * keep-all and break-all to shared constants, with parsing left to ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class WordBreak extends ParserBase {
    /**
     * The table is filled once in the static initializer and shared by all instances.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssKeywordConstants.NORMAL);
        keywords.add("keep-all", CssKeywordConstants.KEEP_ALL);
        keywords.add("break-all", CssKeywordConstants.BREAK_ALL);
    }

    @Override
    public String getName() {
        return "word-break";
    }

    @Override
    public int getCode() {
        return 286;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default NORMAL is the same constant stored for the normal keyword, so both compare
        // equal by reference.
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
