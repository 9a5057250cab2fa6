package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// This property specifies whether a punctuation mark should be placed outside the line box at the start or at the end of a line of text.
public class HangingPunctuationProperty extends ReferenceParser {
    /**
     * There are five keywords here, and none is also the default value. How several keywords
     * combine is left to the ReferenceParser base.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("first", CssKeywordConstants.FIRST);
        keywords.put("last", CssKeywordConstants.LAST);
        keywords.put("allow-end", CssKeywordConstants.ALLOW_END);
        keywords.put("force-end", CssKeywordConstants.FORCE_END);
    }

    @Override
    public String getName() {
        return "hanging-punctuation";
    }

    @Override
    public int getPriority() {
        // The priority is a fixed number. Other properties in this package use distinct values
        // such as 36, 127 and 233.
        return 141;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // Without a declaration, the value is none.
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
