/*
 * Describes border-image-outset, a non-inherited numeric property whose value is a list of numeric
 * entries parsed one token at a time.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderImageOutsetProperty extends AbstractNumericProperty {
    @Override
    public String getName() {
        return "border-image-outset";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_IMAGE_OUTSET;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // A new single-entry list holding zero is built on each call, so no two calls return the
        // same list instance.
        return new CSSValueList(new CSSValue[] { CssValues.ZERO });
    }
    
    @Override
    public CSSValue parseValue(CssToken token, StyleResolver resolver) {
        CSSValueList result = new CSSValueList();
        
        // Walks the token chain through getNext, parses each token on its own with the numeric
        // superclass rule, and appends the result. A null starting token gives an empty list, and
        // "1 2" gives a two-entry list in source order.
        while (token != null) {
            result.add(super.parseValue(token, resolver));
            token = token.getNext();
        }
        return result;
    }
}
