/*
 * Registers the fit property with a four-keyword table and a fill default. ParserBase reads these
 * through the overrides below.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// This property specifies whether, and how, the viewport is scaled.
public class FitProperty extends ParserBase {
    /**
     * This table is static and shared by every instance. Its "hidden" entry maps to the same
     * HIDDEN constant that the column-rule-style table uses.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("fill", CssKeywordConstants.FILL);
        keywords.put("hidden", CssKeywordConstants.HIDDEN);
        keywords.put("meet", CssKeywordConstants.MEET);
        keywords.put("slice", CssKeywordConstants.SLICE);
    }

    @Override
    public String getName() {
        return "fit";
    }

    @Override
    public int getPriority() {
        return 102;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // FILL is the constant the table maps "fill" to, so the default and an explicit fill are
        // the same constant.
        return CssKeywordConstants.FILL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
