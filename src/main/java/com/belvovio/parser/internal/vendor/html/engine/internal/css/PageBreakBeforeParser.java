/*
 * Gives page-break-before's metadata to the parser base: its name, a priority of 204, not
 * inherited, a default of AUTO, and five keywords.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PageBreakBeforeParser extends ParserBase {
    /**
     * Maps auto, always, avoid, left and right to their constants. The map is static, so all
     * instances share it, and getValueTable hands it out directly.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("always", CssKeywordConstants.ALWAYS);
        keywords.put("avoid", CssKeywordConstants.AVOID);
        keywords.put("left", CssKeywordConstants.LEFT);
        keywords.put("right", CssKeywordConstants.RIGHT);
    }

    @Override
    public String getName() {
        return "page-break-before";
    }

    @Override
    public int getPriority() {
        return 204;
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
