/*
 * Declares break-before, a non-inherited property with code 292 and default auto. Its static
 * keyword table maps thirteen keyword strings to shared constants, and parsing is inherited from
 * ParserBase. The table covers plain page breaks, left, right, recto and verso sides, column and
 * region breaks, and their avoid forms.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BreakBefore extends ParserBase {
    /**
     * The map is built once in the static initializer and shared by every instance, and
     * getValueTable returns this same map.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("auto", CssKeywordConstants.AUTO);
        keywords.add("avoid", CssKeywordConstants.AVOID);
        keywords.add("always", CssKeywordConstants.ALWAYS);
        keywords.add("page", CssKeywordConstants.PAGE);
        keywords.add("left", CssKeywordConstants.LEFT);
        keywords.add("right", CssKeywordConstants.RIGHT);
        keywords.add("recto", CssKeywordConstants.RECTO);
        keywords.add("verso", CssKeywordConstants.VERSO);
        keywords.add("column", CssKeywordConstants.COLUMN);
        keywords.add("region", CssKeywordConstants.REGION);
        keywords.add("avoid-page", CssKeywordConstants.AVOID_PAGE);
        keywords.add("avoid-column", CssKeywordConstants.AVOID_COLUMN);
        keywords.add("avoid-region", CssKeywordConstants.AVOID_REGION);
    }

    @Override
    public String getName() {
        return "break-before";
    }

    @Override
    public int getCode() {
        return 292;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // AUTO is also a table entry, so the initial value is one that a parsed break-before: auto
        // produces as well.
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
