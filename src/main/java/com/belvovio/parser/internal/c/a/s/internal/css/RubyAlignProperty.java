/*
 * Declares the ruby-align CSS property for the keyword-table parser base. A static map pairs the
 * seven accepted keyword spellings with shared CssKeywords values, and auto is the default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class RubyAlignProperty extends ParserBase {

    /**
     * Filled once in the static initializer and handed out by getValueTable, so every instance
     * shares this one map. Adding an entry here adds it to the table that the base parser
     * receives.
     */
    private static final KeywordMap<Value> alignValues;

    static {
        alignValues = new KeywordMap<>();
        alignValues.add("auto", CssKeywords.Values.AUTO);
        alignValues.add("left", CssKeywords.Values.LEFT);
        alignValues.add("center", CssKeywords.Values.CENTER);
        alignValues.add("right", CssKeywords.Values.RIGHT);
        alignValues.add("distribute-letter", CssKeywords.Values.DISTRIBUTE_LETTER);
        alignValues.add("distribute-space", CssKeywords.Values.DISTRIBUTE_SPACE);
        alignValues.add("line-edge", CssKeywords.Values.LINE_EDGE);
    }

    @Override
    public String getName() {
        return "ruby-align";
    }

    @Override
    public int getPriority() {
        return 225;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywords.Values.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return alignValues;
    }
}
