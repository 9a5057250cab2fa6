/*
 * Describes the inherited line-break property to ParserBase: four keywords (auto, loose, normal,
 * strict), a default of auto, and a static table shared by every instance through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class LineBreakProperty extends ParserBase {
    private static final KeywordMap<Value> lineBreakKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        // The field and the local variable refer to the same map, so the puts that follow fill the
        // shared table.
        lineBreakKeywords = keywordMap;
        keywordMap.put("auto", CssKeywordConstants.auto);
        keywordMap.put("loose", CssKeywordConstants.loose);
        keywordMap.put("normal", CssKeywordConstants.normal);
        keywordMap.put("strict", CssKeywordConstants.strict);
    }

    @Override
    public String getName() {
        return "line-break";
    }

    @Override
    public int getId() {
        return 152;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // auto is one of the four keys, so the default is also a parseable value.
        return CssKeywordConstants.auto;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return lineBreakKeywords;
    }
}
