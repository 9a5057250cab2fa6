/*
 * Describes the marquee-direction property, which accepts only the forward and reverse keywords
 * through KeywordPropertyBase. It starts at forward and is not inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.KeywordPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Marquee-direction' property.
 */
public class MarqueeDirectionProperty extends KeywordPropertyBase {

    /**
     * Keyword text maps to shared constant values; any identifier not in the table is left to the
     * base class to reject.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("forward", CssKeywordConstants.FORWARD);
        keywords.put("reverse", CssKeywordConstants.REVERSE);
    }

    @Override
    public String getName() {
        return "marquee-direction";
    }

    @Override
    public int getCode() {
        return 168;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The initial value is one of the table's own entries, so the computed value is always
        // something the table can produce.
        return CssKeywordConstants.FORWARD;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
