/*
 * Registers table-layout's metadata with the parser base: its name, a priority of 238, not
 * inherited, a default of AUTO, and the keywords auto and fixed.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TableLayoutParser extends ParserBase {
    /**
     * Filled once in the static initializer and returned directly by getValueTable, so all
     * instances share these two entries.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("fixed", CssKeywordConstants.FIXED);
    }

    @Override
    public String getName() {
        return "table-layout";
    }

    @Override
    public int getPriority() {
        return 238;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * AUTO is the table's auto entry.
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
