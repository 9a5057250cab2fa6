/*
 * Sets out text-height for the parser base: its name, a priority of 253, not inherited, a default
 * of AUTO, and four keywords.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextHeightParser extends ParserBase {
    /**
     * Maps auto, font-size, text-size and max-size to constants. The map is built once in the
     * static block and handed out directly by getValueTable, so every instance shares it.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("font-size", CssKeywordConstants.FONT_SIZE);
        keywords.put("text-size", CssKeywordConstants.TEXT_SIZE);
        keywords.put("max-size", CssKeywordConstants.MAX_SIZE);
    }

    @Override
    public String getName() {
        return "text-height";
    }

    @Override
    public int getPriority() {
        return 253;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * AUTO matches the table's auto entry.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
