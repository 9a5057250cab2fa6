/*
 * Parser for line-stacking-shift that accepts exactly two keywords, consider-shifts and
 * disregard-shifts, from a static table. It defaults to CONSIDER_SHIFTS and relies on ParserBase
 * for parsing and resolution.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class LineStackingShift extends ParserBase {
    /**
     * Shared across instances and filled once by the static block.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "line-stacking-shift";
    }

    @Override
    public int getPriority() {
        return 156;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.CONSIDER_SHIFTS;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("consider-shifts", CssKeywordConstants.CONSIDER_SHIFTS);
        keywords.add("disregard-shifts", CssKeywordConstants.DISREGARD_SHIFTS);
    }
}
