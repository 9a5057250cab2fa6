/*
 * Describes break-after for the parser framework: a static table maps thirteen keyword spellings
 * to shared constants, and the overrides give the name, id 291, non-inheritance and AUTO as the
 * initial value. It extends ParserBase directly, which reads the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;

public class BreakAfterProperty extends ParserBase {
    /**
     * Shared by every instance and filled once at class load; getValueTable hands out this same
     * map, so changes to it reach all instances.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("avoid", CssKeywordConstants.AVOID);
        keywords.put("always", CssKeywordConstants.ALWAYS);
        keywords.put("page", CssKeywordConstants.PAGE);
        keywords.put("left", CssKeywordConstants.LEFT);
        keywords.put("right", CssKeywordConstants.RIGHT);
        keywords.put("recto", CssKeywordConstants.RECTO);
        keywords.put("verso", CssKeywordConstants.VERSO);
        keywords.put("column", CssKeywordConstants.COLUMN);
        keywords.put("region", CssKeywordConstants.REGION);
        keywords.put("avoid-page", CssKeywordConstants.AVOID_PAGE);
        keywords.put("avoid-column", CssKeywordConstants.AVOID_COLUMN);
        keywords.put("avoid-region", CssKeywordConstants.AVOID_REGION);
    }

    @Override
    public java.lang.String getName() {
        return "break-after";
    }

    @Override
    public int getId() {
        return 291;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
