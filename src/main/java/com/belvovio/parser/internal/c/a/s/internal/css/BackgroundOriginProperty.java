/*
 * Declares the background-origin property by giving ParserBase its name, its priority, a
 * three-entry keyword table and a padding-box default. ParserBase reads all four through these
 * overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// Specifies the background positioning area of an element.
public class BackgroundOriginProperty extends ParserBase {
    /**
     * This table is filled once, in the static block, when the class loads. getValueTable returns
     * this same instance to every caller, so any change to it is seen by all users of the
     * property.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("border-box", CssKeywordConstants.BORDER_BOX);
        keywords.put("padding-box", CssKeywordConstants.PADDING_BOX);
        keywords.put("content-box", CssKeywordConstants.CONTENT_BOX);
    }

    @Override
    public String getName() {
        return "background-origin";
    }

    @Override
    public int getPriority() {
        return 22;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default is the same constant the table maps "padding-box" to, so an omitted value
        // and an explicit padding-box give the same constant.
        return CssKeywordConstants.PADDING_BOX;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
