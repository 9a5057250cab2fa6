/*
 * Gives the parser base what it needs for border-collapse: the name, a priority of 39, that the
 * property is inherited, a default of SEPARATE, and the two keywords it accepts.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderCollapseParser extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("collapse", CssKeywordConstants.COLLAPSE);
        keywords.put("separate", CssKeywordConstants.SEPARATE);
    }

    @Override
    public String getName() {
        return "border-collapse";
    }

    @Override
    public int getPriority() {
        return 39;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * The default SEPARATE is also one of the table's two entries, so the initial value equals
     * what a written separate keyword gives.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.SEPARATE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
