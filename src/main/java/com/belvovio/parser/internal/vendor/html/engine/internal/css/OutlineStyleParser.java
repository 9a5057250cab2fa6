/*
 * Supplies outline-style to the parser base: its name, a priority of 191, not inherited, a default
 * of NONE, and ten keyword strings, each mapped to the constant of the same name.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class OutlineStyleParser extends ParserBase {
    /**
     * Filled once in the static initializer. Adding a style means adding an entry here, since
     * getValueTable returns this map directly.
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
        return "outline-style";
    }

    @Override
    public int getPriority() {
        return 191;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * NONE is also the table's none entry, so the initial value matches what a written none gives.
     */
    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
