/*
 * Declares column-fill, a non-inherited property with code 74 whose keyword table maps auto and
 * balance to shared constants. Parsing is left to ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColumnFill extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("auto", CssKeywordConstants.AUTO);
        keywords.add("balance", CssKeywordConstants.BALANCE);
    }

    @Override
    public String getName() {
        return "column-fill";
    }

    @Override
    public int getCode() {
        return 74;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is balance, not the first table entry auto, so reordering the table does not
        // change it.
        return CssKeywordConstants.BALANCE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
