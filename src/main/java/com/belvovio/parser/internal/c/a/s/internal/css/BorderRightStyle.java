/*
 * Parser for the border-right-style property: a fixed keyword table maps ten style names to shared
 * keyword constants, and the default is NONE. resolveValue turns the INITIAL constant into NONE
 * and passes every other value to ParserBase. The table is static, so all instances share one map
 * filled once when the class is initialized.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class BorderRightStyle extends ParserBase {
    /**
     * Shared by every instance and filled only by the static block below; getValueTable hands out
     * this same map rather than a copy.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public int getPriority() {
        return 54;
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
    public Value resolveValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, DeclarationBlock declarationBlock, Value value, int i) {
        // "initial" resolves to none
        if (value == CssKeywordConstants.INITIAL) {
            return CssKeywordConstants.NONE;
        }
        return super.resolveValue(attachedValue, cssStyleSheet, str, declarationBlock, value, i);
    }

    static {
        keywords.add("none", CssKeywordConstants.NONE);
        keywords.add("hidden", CssKeywordConstants.HIDDEN);
        keywords.add("dotted", CssKeywordConstants.DOTTED);
        keywords.add("dashed", CssKeywordConstants.DASHED);
        keywords.add("solid", CssKeywordConstants.SOLID);
        keywords.add("double", CssKeywordConstants.DOUBLE);
        keywords.add("groove", CssKeywordConstants.GROOVE);
        keywords.add("ridge", CssKeywordConstants.RIDGE);
        keywords.add("inset", CssKeywordConstants.INSET);
        keywords.add("outset", CssKeywordConstants.OUTSET);
    }
}
