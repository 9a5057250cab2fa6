/*
 * Registers column-rule-style as a keyword property. A static table maps ten border-style words to
 * their constants, and the default is none. ParserBase reads the name, priority, table and default
 * through these overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// This property sets the style of the rule between columns of an element.
public class ColumnRuleStyleProperty extends ParserBase {

    /**
     * This table is filled once, when the class loads. getValueTable returns this same instance,
     * so all users share one map and see any change made to it.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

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
        return "column-rule-style";
    }

    @Override
    public int getPriority() {
        return 78;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // NONE is also the constant the table gives for "none", so an omitted value and an
        // explicit none produce the same constant.
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
