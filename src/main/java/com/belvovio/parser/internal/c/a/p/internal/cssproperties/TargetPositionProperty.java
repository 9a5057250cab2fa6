/*
 * Describes target-position, a non-inherited keyword property whose initial value is above.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TargetPositionProperty extends KeywordProperty {
    /**
     * Class-wide keyword map, filled once at class load. The target shorthand fetches it through
     * getKeywords to route identifiers to target-position.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "target-position";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.TARGET_POSITION;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.ABOVE;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Four keywords are accepted: above, behind, front and back. None of them is in the
        // target-new map, so the target shorthand never sends these identifiers to target-new.
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("above", CssValues.ABOVE);
        keywords.put("behind", CssValues.BEHIND);
        keywords.put("front", CssValues.FRONT);
        keywords.put("back", CssValues.BACK);
    }
}
