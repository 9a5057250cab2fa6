/*
 * Describes the border-bottom-style property to the shared ParserBase: its name, a fixed ordering
 * number, a default of none, and the accepted keywords, which are filled into a static table once
 * when the class loads and handed to the base through getValueTable. computeValue only steps in
 * for the initial keyword and passes every other value to the base class unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderBottomStyleProperty extends ParserBase {
    /**
     * Shared by all instances and written only by the static block below, so its contents are
     * fixed once the class has loaded.
     */
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-bottom-style";
    }

    @Override
    public int getPriority() {
        return 37;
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
        return keywordMap;
    }

    @Override
    public Value computeValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, CssDeclaration declaration, Value value, int i) {
        // INITIAL resolves to NONE, the same value getDefaultValue returns, so the two have to be
        // changed together; any other value, such as SOLID, goes to the base class with every
        // argument untouched.
        return value == CssKeywordConstants.INITIAL ? CssKeywordConstants.NONE : super.computeValue(attachedValue, cssStyleSheet, str, declaration, value, i);
    }

    static {
        // These ten words are the whole accepted set; a word not added here is absent from the
        // table.
        keywordMap.add("none", CssKeywordConstants.NONE);
        keywordMap.add("hidden", CssKeywordConstants.HIDDEN);
        keywordMap.add("dotted", CssKeywordConstants.DOTTED);
        keywordMap.add("dashed", CssKeywordConstants.DASHED);
        keywordMap.add("solid", CssKeywordConstants.SOLID);
        keywordMap.add("double", CssKeywordConstants.DOUBLE);
        keywordMap.add("groove", CssKeywordConstants.GROOVE);
        keywordMap.add("ridge", CssKeywordConstants.RIDGE);
        keywordMap.add("inset", CssKeywordConstants.INSET);
        keywordMap.add("outset", CssKeywordConstants.OUTSET);
    }
}
