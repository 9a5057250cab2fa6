/*
 * Defines object-fit as a non-inherited keyword parser. Its static table maps the five keywords
 * fill, contain, cover, none and scale-down to shared keyword constants, with fill as the default.
 * The table is built once when the class loads, and getValueTable returns that same instance on
 * every call, so changing the accepted keywords means editing the static block.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class ObjectFitProperty extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("fill", CssKeywordConstants.FILL);
        keywords.put("contain", CssKeywordConstants.CONTAIN);
        keywords.put("cover", CssKeywordConstants.COVER);
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("scale-down", CssKeywordConstants.SCALE_DOWN);
    }

    @Override
    public String getName() {
        return "object-fit";
    }

    @Override
    public int getId() {
        return 183;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.FILL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
