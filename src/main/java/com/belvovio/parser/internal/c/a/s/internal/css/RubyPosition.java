/*
 * Describes ruby-position as a keyword-only property for ParserBase. The static table maps four
 * words, including the hyphenated inter-character, to shared constants. getValueTable exposes that
 * table alongside the name, the priority and the BEFORE initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class RubyPosition extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("before", CssKeywordConstants.BEFORE);
        keywords.put("after", CssKeywordConstants.AFTER);
        keywords.put("inter-character", CssKeywordConstants.INTER_CHARACTER);
        keywords.put("inline", CssKeywordConstants.INLINE);
    }

    @Override
    public String getName() {
        return "ruby-position";
    }

    @Override
    public int getPriority() {
        return 227;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // Returns the same constant the table stores for "before".
        return CssKeywordConstants.BEFORE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
