/*
 * Declares column-width as a keyword-backed property whose only table entry is auto, which is also
 * its default. All parsing and resolution come from the inherited keyword parser, which reads the
 * table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColumnWidthProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "column-width";
    }

    @Override
    public int getPriority() {
        return 82;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        // Auto is the only keyword here. Any other text does not match an entry in this table.
        keywords = new KeywordMap();
        keywords.put("auto", CssKeywordConstants.AUTO);
    }
}
