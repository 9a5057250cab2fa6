/*
 * Parser for marquee-style with a static three-keyword table of scroll, slide and alternate, a
 * SCROLL default, and the rest of its behaviour from ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class MarqueeStyle extends ParserBase {
    /**
     * One map per class, not per instance, returned directly by getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "marquee-style";
    }

    @Override
    public int getPriority() {
        return 172;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.SCROLL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        keywords.add("scroll", CssKeywordConstants.SCROLL);
        keywords.add("slide", CssKeywordConstants.SLIDE);
        keywords.add("alternate", CssKeywordConstants.ALTERNATE);
    }
}
