/*
 * Supplies the background-attachment property's metadata to the parser base: its name, a priority
 * of 18, that it is not inherited, a default of SCROLL, and a table mapping its two keyword
 * strings to constants.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BackgroundAttachmentParser extends ParserBase {
    /**
     * Shared by every instance and filled once in the static block; getValueTable returns this map
     * itself rather than a copy.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("fixed", CssKeywordConstants.FIXED);
        keywords.put("scroll", CssKeywordConstants.SCROLL);
    }

    @Override
    public String getName() {
        return "background-attachment";
    }

    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public boolean isInherited() {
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
}
