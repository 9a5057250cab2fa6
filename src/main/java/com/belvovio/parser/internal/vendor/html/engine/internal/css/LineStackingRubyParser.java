/*
 * Provides line-stacking-ruby's metadata to the parser base: its name, a priority of 155, not
 * inherited, and a default of EXCLUDE_RUBY.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class LineStackingRubyParser extends ParserBase {
    /**
     * Maps the two hyphenated keyword strings to constants. It is filled once statically and
     * returned as-is by getValueTable, so every instance sees the same entries.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("exclude-ruby", CssKeywordConstants.EXCLUDE_RUBY);
        keywords.put("include-ruby", CssKeywordConstants.INCLUDE_RUBY);
    }

    @Override
    public String getName() {
        return "line-stacking-ruby";
    }

    @Override
    public int getPriority() {
        return 155;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * The default is one of the table's own entries.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.EXCLUDE_RUBY;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
