/*
 * Defines baseline-shift, a non-inherited longhand whose keywords are baseline, sub and super and
 * whose initial value is baseline; all parsing is left to the ValueProperty base.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ValueProperty;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;

/**
 * Provides support for defining the baseline shift property.
 */
public class BaselineShiftProperty extends ValueProperty {
    /**
     * Shared static map returned by getKeywords for every instance; the word super is bound to the
     * constant superValue.
     */
    private static final KeywordMap<KeywordValue> baselineKeywords = new KeywordMap<KeywordValue>();

    static {
        baselineKeywords.put("baseline", CssConstants.Keywords.baseline);
        baselineKeywords.put("sub", CssConstants.Keywords.sub);
        baselineKeywords.put("super", CssConstants.Keywords.superValue);
    }

    /**
     * Initializes a new instance of the BaselineShiftProperty class.
     */
    public BaselineShiftProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "baseline-shift";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BASELINE_SHIFT;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        // Returns the same baseline constant that the keyword map binds to the word baseline.
        return CssConstants.Keywords.baseline;
    }

    /**
     * Gets the defined keywords.
     */
    @Override
    public KeywordMap<KeywordValue> getKeywords() {
        return baselineKeywords;
    }
}
