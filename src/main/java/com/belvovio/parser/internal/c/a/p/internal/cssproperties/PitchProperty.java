/*
 * Describes pitch as an inherited property built on KeywordOrValueProperty, starting at
 * StandardValues.MEDIUM. Its keywords are x-low, low, medium, high and x-high, held in a static
 * map that getKeywords returns. The map is filled once when the class is initialized and is shared
 * by all instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.propertytypes.KeywordOrValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PitchProperty extends KeywordOrValueProperty {
    /**
     * Filled by the static block at the end of the class. That block must stay after this
     * declaration so the map exists when entries are added.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "pitch";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PITCH;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Entries are added from lowest to highest, and each string maps to the StandardValues
        // constant of the matching name.
        keywords.add("x-low", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.X_LOW);
        keywords.add("low", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.LOW);
        keywords.add("medium", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.MEDIUM);
        keywords.add("high", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.HIGH);
        keywords.add("x-high", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.X_HIGH);
    }
}
