/*
 * Configures margin-top for the keyword value parser: its name, a priority of 166, not inherited,
 * a default of ZERO, and auto as its only keyword.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MarginTopParser extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "margin-top";
    }

    @Override
    public int getPriority() {
        return 166;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * ZERO is not in the keyword table, so the default is not a value the table lookup produces;
     * the lookup only produces AUTO.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.ZERO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
