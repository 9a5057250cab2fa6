/*
 * Declares letter-spacing, an inherited property with code 151 and default normal, built on
 * KeywordValueParser.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class LetterSpacing extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        // normal is the only keyword entry, and any other value is left to the KeywordValueParser
        // base. A parsed normal and the default return the same NORMAL constant.
        keywords.add("normal", CssKeywordConstants.NORMAL);
    }

    @Override
    public String getName() {
        return "letter-spacing";
    }

    @Override
    public int getCode() {
        return 151;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
