/*
 * Defines background-repeat as a non-inherited keyword longhand that accepts repeat, repeat-x,
 * repeat-y and no-repeat and starts at repeat.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.html.engine.core.internal.properties.KeywordProperty;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;

/**
 * Provides support for background repeat property.
 */
public class BackgroundRepeatProperty extends KeywordProperty {
    /**
     * Static map shared by all instances and filled once below. getKeywords returns it, so the
     * background shorthand sends these four words to background-repeat unless a map earlier in its
     * check order also lists them.
     */
    private static final KeywordMap<KeywordValue> repeatKeywords = new KeywordMap<KeywordValue>();

    static {
        repeatKeywords.put("repeat", CssConstants.Keywords.repeat);
        repeatKeywords.put("repeat-x", CssConstants.Keywords.repeatX);
        repeatKeywords.put("repeat-y", CssConstants.Keywords.repeatY);
        repeatKeywords.put("no-repeat", CssConstants.Keywords.noRepeat);
    }

    /**
     * Initializes a new instance of the BackgroundRepeatProperty class.
     */
    public BackgroundRepeatProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_REPEAT;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        // Returns the shared repeat constant itself, not a list, unlike the position and size
        // initial values.
        return CssConstants.Keywords.repeat;
    }

    /**
     * Gets the defined keywords.
     */
    @Override
    public KeywordMap<KeywordValue> getKeywords() {
        return repeatKeywords;
    }
}
