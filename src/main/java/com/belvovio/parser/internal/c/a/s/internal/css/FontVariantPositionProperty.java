/*
 * Describes font-variant-position with the keywords normal, sub and super and a default of normal.
 * It adds no parsing or computing of its own, so declared values are handled entirely by
 * ParserBase, using the table returned from getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class FontVariantPositionProperty extends ParserBase {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "font-variant-position";
    }

    @Override
    public int getPriority() {
        return 125;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    static {
        // The default, NORMAL, is also one of the three table entries.
        keywordMap.add("normal", CssKeywordConstants.NORMAL);
        keywordMap.add("sub", CssKeywordConstants.SUB);
        keywordMap.add("super", CssKeywordConstants.SUPER);
    }
}
