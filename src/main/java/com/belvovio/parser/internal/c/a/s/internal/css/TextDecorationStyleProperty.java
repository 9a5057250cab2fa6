/*
 * Describes text-decoration-style with five keywords and a default of solid, filled into a static
 * table once at class load. There is no override of parsing or computing, so ParserBase handles
 * declared values using this table.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextDecorationStyleProperty extends ParserBase {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "text-decoration-style";
    }

    @Override
    public int getPriority() {
        return 248;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.SOLID;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    static {
        // Unlike the border style table, this one has no none or hidden entry and adds wavy.
        keywordMap.add("solid", CssKeywordConstants.SOLID);
        keywordMap.add("double", CssKeywordConstants.DOUBLE);
        keywordMap.add("dotted", CssKeywordConstants.DOTTED);
        keywordMap.add("dashed", CssKeywordConstants.DASHED);
        keywordMap.add("wavy", CssKeywordConstants.WAVY);
    }
}
