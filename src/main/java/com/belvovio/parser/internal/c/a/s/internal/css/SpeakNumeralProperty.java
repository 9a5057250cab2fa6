package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// The value digits indicates that when reading a number, punctuation such as the decimal point are to be pronounced.
// The value continuous indicates that the decimal point shall not be pronounced as such.
public class SpeakNumeralProperty extends ParserBase {
    /**
     * This table is shared by all instances and is filled once when the class loads. Lookups use
     * these lower-case spellings.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("digits", CssKeywordConstants.DIGITS);
        keywords.put("continuous", CssKeywordConstants.CONTINUOUS);
    }

    @Override
    public String getName() {
        return "speak-numeral";
    }

    @Override
    public int getPriority() {
        return 233;
    }

    @Override
    public boolean isEmpty() {
        // This returns true, unlike properties such as padding-right in this package; any caller
        // that branches on isEmpty treats the two kinds differently.
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // When nothing is set, the value is continuous.
        return CssKeywordConstants.CONTINUOUS;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
