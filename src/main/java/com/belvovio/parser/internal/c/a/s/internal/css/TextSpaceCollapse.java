/*
 * Declares text-space-collapse, an inherited property with code 259 whose keyword table maps
 * collapse, preserve and preserve-breaks to shared constants, with parsing handled by ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextSpaceCollapse extends ParserBase {
    /**
     * The table is static and built once, and getValueTable hands this same map to every caller.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("collapse", CssKeywordConstants.COLLAPSE);
        keywords.add("preserve", CssKeywordConstants.PRESERVE);
        keywords.add("preserve-breaks", CssKeywordConstants.PRESERVE_BREAKS);
    }

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public int getCode() {
        return 259;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default collapse is also the first table entry, so the initial value matches a
        // parsed collapse exactly.
        return CssKeywordConstants.COLLAPSE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
