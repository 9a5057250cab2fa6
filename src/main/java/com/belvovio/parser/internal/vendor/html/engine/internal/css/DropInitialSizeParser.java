/*
 * Sets up drop-initial-size for the keyword value parser: its name, a priority of 98, not
 * inherited, and a default of AUTO.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class DropInitialSizeParser extends KeywordValueParser {
    /**
     * Holds only the auto keyword. This class overrides no parse method, so every input is handled
     * by the inherited keyword value parser.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "drop-initial-size";
    }

    @Override
    public int getPriority() {
        return 98;
    }

    @Override
    public boolean isInherited() {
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
}
