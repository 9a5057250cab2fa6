/*
 * Describes flex-direction as a non-inherited keyword property with row as its starting value. Its
 * four accepted keywords sit in a static table that getValues exposes to the KeywordProperty
 * parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;

public class FlexDirectionProperty extends KeywordProperty {

    /**
     * Final and static: one table built at class load and shared by every instance, keyed by the
     * lowercase keyword spellings.
     */
    private static final KeywordMap<CSSValue> flexDirectionValues = new KeywordMap<>(CSSValue.class);
    static {
        flexDirectionValues.put("row", CssKeywords.ROW);
        flexDirectionValues.put("row-reverse", CssKeywords.ROW_REVERSE);
        flexDirectionValues.put("column", CssKeywords.COLUMN);
        flexDirectionValues.put("column-reverse", CssKeywords.COLUMN_REVERSE);
    }

    @Override
    public String getName() {
        return "flex-direction";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FLEX_DIRECTION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // Returns the same constant the table maps row to, so an unset property and an explicit
        // row hold one value.
        return CssKeywords.ROW;
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return flexDirectionValues;
    }
}
