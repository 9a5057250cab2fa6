/*
 * Describes the margin-left property: a numeric value that also accepts the auto keyword, starts
 * at the default length and is not inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.NumericPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Margin-left' property.
 */
public class MarginLeftProperty extends NumericPropertyBase {

    /**
     * A static table that every instance shares; NumericPropertyBase reads it through
     * getValueTable to resolve keywords alongside numbers.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "margin-left";
    }

    @Override
    public int getCode() {
        return 164;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The initial value is a length, not auto, even though auto is accepted.
        return CssKeywordConstants.DEFAULT_LENGTH;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
