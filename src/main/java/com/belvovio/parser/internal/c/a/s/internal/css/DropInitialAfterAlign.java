/*
 * Parser for drop-initial-after-align whose static table holds twelve alignment keywords, from
 * baseline to mathematical, each mapped to its own keyword constant; BASELINE is the default and
 * ParserBase does the parsing and resolution.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class DropInitialAfterAlign extends ParserBase {
    /**
     * Static so every instance returns the same map; entries are added only in the static block.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "drop-initial-after-align";
    }

    @Override
    public int getPriority() {
        return 95;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.BASELINE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("baseline", CssKeywordConstants.BASELINE);
        keywords.add("use-script", CssKeywordConstants.USE_SCRIPT);
        keywords.add("before-edge", CssKeywordConstants.BEFORE_EDGE);
        keywords.add("text-before-edge", CssKeywordConstants.TEXT_BEFORE_EDGE);
        keywords.add("after-edge", CssKeywordConstants.AFTER_EDGE);
        keywords.add("text-after-edge", CssKeywordConstants.TEXT_AFTER_EDGE);
        keywords.add("central", CssKeywordConstants.CENTRAL);
        keywords.add("middle", CssKeywordConstants.MIDDLE);
        keywords.add("ideographic", CssKeywordConstants.IDEOGRAPHIC);
        keywords.add("alphabetic", CssKeywordConstants.ALPHABETIC);
        keywords.add("hanging", CssKeywordConstants.HANGING);
        keywords.add("mathematical", CssKeywordConstants.MATHEMATICAL);
    }
}
