/*
 * Defines background-size. parseValue collects the parsed nodes of a value into a
 * KeywordValueList, except that cover or contain ends parsing and is returned alone. The keyword
 * map accepts cover, contain and auto, and the initial value is a one-entry list holding auto.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssNode;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ValueProperty;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValueList;

/**
 * Provides support for defining the size of background property.
 */
public class BackgroundSizeProperty extends ValueProperty {
    /**
     * Static, filled once below and returned by getKeywords for every instance.
     */
    private static final KeywordMap<KeywordValue> sizeKeywords = new KeywordMap<KeywordValue>();

    static {
        sizeKeywords.put("cover", CssConstants.Keywords.cover);
        sizeKeywords.put("contain", CssConstants.Keywords.contain);
        sizeKeywords.put("auto", CssConstants.Keywords.auto);
    }

    /**
     * Initializes a new instance of the BackgroundSizeProperty class.
     */
    public BackgroundSizeProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "background-size";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_SIZE;
    }

    /**
     * Returns false, so this longhand is not inherited, like the other background
     * properties here.
     */
    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        // A fresh single-entry list is built on each call, in the same list form that parseValue
        // yields for sizes other than cover and contain.
        return new KeywordValueList(CssConstants.Keywords.auto);
    }

    /**
     * Gets the defined keywords.
     */
    @Override
    public KeywordMap<KeywordValue> getKeywords() {
        return sizeKeywords;
    }

    @Override
    public KeywordValue parseValue(CssNode node, CascadeEngine engine) {
        KeywordValueList result = new KeywordValueList();
        // A null node yields an empty list, since the loop condition is checked before any
        // parsing.
        for (; node != null; node = node.getNext()) {
            KeywordValue value = super.parseValue(node, engine);
            // Identity comparison against the shared constants. cover or contain returns at once
            // as a bare value, dropping anything already collected and every later node. So "10px
            // cover" gives cover, while "10px auto" gives [10px, auto].
            if (CssConstants.Keywords.cover == value || CssConstants.Keywords.contain == value) {
                return value;
            }

            result.add(value);
        }

        return result;
    }
}
