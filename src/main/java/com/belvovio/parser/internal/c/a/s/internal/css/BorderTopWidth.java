/*
 * Defines border-top-width, a non-inherited property with code 63, keywords thin, medium and
 * thick, and default medium. The resolveValue override first reads the element's computed value of
 * property code 62. If that value is none or hidden, the width becomes zero. If not, initial is
 * mapped to medium, and every other value goes to the KeywordValueParser base.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.cascade.CascadeContext;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderTopWidth extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("thin", CssKeywordConstants.THIN);
        keywords.add("medium", CssKeywordConstants.MEDIUM);
        keywords.add("thick", CssKeywordConstants.THICK);
    }

    @Override
    public String getName() {
        return "border-top-width";
    }

    @Override
    public int getCode() {
        return 63;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value resolveValue(AttachedValue attachedValue, CssStyleSheet sheet, String propertyName,
        CascadeContext context, Value value, int declaredTextDirection) {
        // Property 62's computed value must be available from the sheet while this width is being
        // resolved, because the result depends on it.
        Value borderStyle = sheet.getComputedValue(attachedValue, propertyName, sheet.getPropertyInfo(62));
        // The comparison is by reference against the shared keyword constants. For example, a
        // declared width of thick with a none style still resolves to ZERO.
        if (CssKeywordConstants.NONE == borderStyle || CssKeywordConstants.HIDDEN == borderStyle) {
            return CssKeywordConstants.ZERO;
        } else if (value == CssKeywordConstants.INITIAL) {
            return CssKeywordConstants.MEDIUM;
        }
        return super.resolveValue(attachedValue, sheet, propertyName, context, value, declaredTextDirection);
    }
}
