/*
 * Describes the non-inherited background-image property with its name, numeric code 21 and initial
 * value none. Its keyword table holds only none, so any other value, such as a gradient, is left
 * to the CssGradientParser base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssGradientParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BackgroundImage extends CssGradientParser {
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        // This is the same NONE constant that getDefaultValue returns, so a declared none and the
        // initial value are the same instance.
        keywords.add("none", CssKeywordConstants.NONE);
    }

    @Override
    public String getName() {
        return "background-image";
    }

    @Override
    public int getCode() {
        return 21;
    }

    @Override
    public boolean isInherited() {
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
}
