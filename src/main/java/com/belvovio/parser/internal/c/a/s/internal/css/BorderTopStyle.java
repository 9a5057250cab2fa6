/*
 * Describes the border-top-style property to ParserBase through its name, priority, keyword table,
 * initial value and a compute step. The static table maps each of the ten border style words to a
 * shared keyword constant, and getValueTable passes that table to the base class. computeValue
 * turns the NONE_EQUIVALENT constant into NONE and hands every other value to the base computation
 * unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ComputedStyle;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderTopStyle extends ParserBase {
    /**
     * Filled once in the static block when the class loads and shared by every instance; the keys
     * are the literal lowercase CSS words.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("hidden", CssKeywordConstants.HIDDEN);
        keywords.put("dotted", CssKeywordConstants.DOTTED);
        keywords.put("dashed", CssKeywordConstants.DASHED);
        keywords.put("solid", CssKeywordConstants.SOLID);
        keywords.put("double", CssKeywordConstants.DOUBLE);
        keywords.put("groove", CssKeywordConstants.GROOVE);
        keywords.put("ridge", CssKeywordConstants.RIDGE);
        keywords.put("inset", CssKeywordConstants.INSET);
        keywords.put("outset", CssKeywordConstants.OUTSET);
    }

    @Override
    public String getName() {
        return "border-top-style";
    }

    @Override
    public int getPriority() {
        return 62;
    }

    @Override
    public boolean isEmpty() {
        return false;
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
    public Value computeValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, ComputedStyle computedStyle, Value value, int i) {
        // The comparison is by identity, so only the NONE_EQUIVALENT object is rewritten to NONE
        // before ParserBase sees it. All other values, null included, go to super.computeValue
        // with the same six arguments.
        return value == CssKeywordConstants.NONE_EQUIVALENT ? CssKeywordConstants.NONE : super.computeValue(attachedValue, cssStyleSheet, str, computedStyle, value, i);
    }
}
