/*
 * Describes the inherited white-space property as a keyword property over five keywords, with
 * normal as the initial value, and changes parsing so that an initial result becomes the normal
 * keyword itself.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class WhiteSpaceProperty extends KeywordProperty {
    /**
     * Static map shared by all instances, filled once when the class loads.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("normal", CssKeywordValues.NORMAL);
        keywords.put("pre", CssKeywordValues.PRE);
        keywords.put("nowrap", CssKeywordValues.NOWRAP);
        keywords.put("pre-wrap", CssKeywordValues.PRE_WRAP);
        keywords.put("pre-line", CssKeywordValues.PRE_LINE);
    }

    @Override
    public String getName() {
        return "white-space";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.WHITE_SPACE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywordValues.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver) {
        CSSValue result = super.parse(token, resolver);

        // The comparison goes through CSSValue.op_Equality rather than ==; on a match the base
        // parse result is replaced by getInitialValue, so callers see NORMAL in place of INITIAL.
        if (CSSValue.op_Equality(result, CssKeywordValues.INITIAL)) {
            return getInitialValue();
        }

        return result;
    }
}
