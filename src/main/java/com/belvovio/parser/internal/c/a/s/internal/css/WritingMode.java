/*
 * Parser for writing-mode with a static table of horizontal-tb, vertical-rl and vertical-lr, a
 * HORIZONTAL_TB default, and parsing and resolution inherited from ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class WritingMode extends ParserBase {
    /**
     * One map for every instance, filled once by the static block.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "writing-mode";
    }

    @Override
    public int getPriority() {
        return 288;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.HORIZONTAL_TB;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("horizontal-tb", CssKeywordConstants.HORIZONTAL_TB);
        keywords.add("vertical-rl", CssKeywordConstants.VERTICAL_RL);
        keywords.add("vertical-lr", CssKeywordConstants.VERTICAL_LR);
    }
}
