/*
 * Describes the filter property for the keyword-based property machinery. It supplies a name, an
 * id, non-inheritance, an initial value and a keyword table with a single entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.propertytypes.BaseKeywordProperty;

/**
 * Represents the css filter property.
 */
public class FilterProperty extends BaseKeywordProperty {

    /**
     * Shared by all instances and filled once in the static block. getValues hands out this same
     * map, so a change to it is seen by every caller.
     */
    private static KeywordMap<CSSValue> filterValues = new KeywordMap<>(CSSValue.class);

    static {
        filterValues.put("none", CssKeywords.NONE);
    }

    @Override
    public String getName() {
        return "filter";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FILTER;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // Returns the same keyword object the table maps none to, so the initial value and that
        // table entry are one constant.
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return filterValues;
    }
}
