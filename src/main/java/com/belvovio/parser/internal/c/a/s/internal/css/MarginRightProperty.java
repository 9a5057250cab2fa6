/*
 * Describes margin-right with a default of ZERO and a keyword table whose only entry is auto. It
 * extends KeywordValueParser, and this single-entry table is the only keyword this class adds; any
 * other accepted input is up to that base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MarginRightProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "margin-right";
    }

    @Override
    public int getPriority() {
        return 165;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.ZERO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    static {
        // auto is the only keyword this class contributes.
        keywordMap.add("auto", CssKeywordConstants.AUTO);
    }
}
