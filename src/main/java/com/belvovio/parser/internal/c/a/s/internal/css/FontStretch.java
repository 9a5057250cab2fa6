/*
 * Declares the font-stretch keyword table and normal as the default for ParserBase. The class
 * overrides no parse method, so matching the text against the table is left to inherited code.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;

/**
 * Parses font-stretch from nine keywords ordered from most condensed to most expanded.
 */
public class FontStretch extends ParserBase {
    /**
     * Static, so every instance shares one table; it is filled once when the class loads and
     * returned as the same object by each getValueTable call.
     */
    private static final KeywordMap<Value> valueKeywords = new KeywordMap<Value>();

    static {
        valueKeywords.add("ultra-condensed", CssKeywordConstants.ULTRA_CONDENSED);
        valueKeywords.add("extra-condensed", CssKeywordConstants.EXTRA_CONDENSED);
        valueKeywords.add("condensed", CssKeywordConstants.CONDENSED);
        valueKeywords.add("semi-condensed", CssKeywordConstants.SEMI_CONDENSED);
        valueKeywords.add("normal", CssKeywordConstants.NORMAL);
        valueKeywords.add("semi-expanded", CssKeywordConstants.SEMI_EXPANDED);
        valueKeywords.add("expanded", CssKeywordConstants.EXPANDED);
        valueKeywords.add("extra-expanded", CssKeywordConstants.EXTRA_EXPANDED);
        valueKeywords.add("ultra-expanded", CssKeywordConstants.ULTRA_EXPANDED);
    }


    @Override
    public String getName() {
        return "font-stretch";
    }

    @Override
    public int getPriority() {
        return 118;
    }

    @Override
    public boolean isEmpty() {
        // Returns true, as FontStyle2, Pitch and TextShadow do. BackgroundPosition, Clip2,
        // DropInitialValue and Richness return false.
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default, normal, is also in the keyword table, so typing "normal" is matched by
        // this table.
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return valueKeywords;
    }
}
