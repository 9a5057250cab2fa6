/*
 * Defines text-emphasis-style on ReferenceParser with its own parse, which dispatches on the token
 * type of one component value. Type 35 strings are looked up in the static table of eight words.
 * Type 36 strings become a KeywordValue and type 12 maps to the EMPTY constant. Any other type
 * raises an error built from the type number, and NONE is the initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextEmphasisStyle extends ReferenceParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("filled", CssKeywordConstants.FILLED);
        keywords.put("open", CssKeywordConstants.OPEN);
        keywords.put("dot", CssKeywordConstants.DOT);
        keywords.put("circle", CssKeywordConstants.CIRCLE);
        keywords.put("double-circle", CssKeywordConstants.DOUBLE_CIRCLE);
        keywords.put("triangle", CssKeywordConstants.TRIANGLE);
        keywords.put("sesame", CssKeywordConstants.SESAME);
    }

    @Override
    public String getName() {
        return "text-emphasis-style";
    }

    @Override
    public int getPriority() {
        return 252;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        // Only token types 12, 35 and 36 produce a value; every other type reaches the default
        // branch and throws.
        switch (componentValue.getTokenType()) {
            case 12:
                return CssKeywordConstants.EMPTY;
            case 35:
                // The lookup uses the raw string value, so a word outside the table, such as
                // "square", is not returned but thrown as an error carrying that string.
                Value value = (Value) getValueTable().get(componentValue.getStringValue());
                if (value != null) {
                    return value;
                }
                throw toStringValue(componentValue.getStringValue());
            case 36:
                // This branch bypasses the keyword table, so any string of this token type becomes
                // a KeywordValue without being checked against the eight words.
                return KeywordValue.ofKeyword(componentValue.getStringValue());
            default:
                throw toShortValue(componentValue.getTokenType());
        }
    }
}
