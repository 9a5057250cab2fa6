/*
 * Describes the direction property with the keywords ltr and rtl and a default of ltr, filled into
 * a static table when the class loads. Unlike the border classes here, isEmpty returns true, and
 * with no computeValue override every value follows ParserBase's inherited handling.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class DirectionProperty extends ParserBase {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "direction";
    }

    @Override
    public int getPriority() {
        return 91;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.LTR;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    static {
        // Only these two words are in the table.
        keywordMap.add("ltr", CssKeywordConstants.LTR);
        keywordMap.add("rtl", CssKeywordConstants.RTL);
    }
}
