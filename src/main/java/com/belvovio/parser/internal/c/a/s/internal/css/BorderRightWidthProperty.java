/*
 * Describes border-right-width: thin, medium and thick as keywords, medium as the default, and a
 * computeValue that depends on another property's computed value. Because computeValue asks the
 * style sheet for the computed value of property 54 on the same attached value, that value must be
 * resolvable whenever this width is computed. Other parsing is left to KeywordValueParser.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderRightWidthProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public int getPriority() {
        return 55;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    @Override
    public Value computeValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, CssDeclaration declaration, Value value, int i) {
        // the width is zero when the border style (property 54) is none or hidden
        Value borderStyle = cssStyleSheet.getComputedValue(attachedValue, str, cssStyleSheet.getProperty(54));
        // The style test comes first and wins: with style hidden, even a declared thick computes
        // to ZERO. Only when the style is neither none nor hidden does INITIAL become MEDIUM,
        // matching getDefaultValue, and the remaining values go to the base class.
        return (CssKeywordConstants.NONE == borderStyle || CssKeywordConstants.HIDDEN == borderStyle) ? CssKeywordConstants.ZERO : value == CssKeywordConstants.INITIAL ? CssKeywordConstants.MEDIUM : super.computeValue(attachedValue, cssStyleSheet, str, declaration, value, i);
    }

    static {
        // Only these three keywords come from this table; numeric widths are left to the base
        // parser.
        keywordMap.add("thin", CssKeywordConstants.THIN);
        keywordMap.add("medium", CssKeywordConstants.MEDIUM);
        keywordMap.add("thick", CssKeywordConstants.THICK);
    }
}
