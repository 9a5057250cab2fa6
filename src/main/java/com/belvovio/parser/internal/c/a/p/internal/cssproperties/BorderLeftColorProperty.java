/*
 * Describes border-left-color, a non-inherited color property whose initial value is currentColor.
 * At computation, a missing, currentColor or initial value is replaced by the computed value of
 * the property registered under BORDER_COLOR_VALUE. Any other color goes through the shared color
 * rule.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssColorValueParser;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderLeftColorProperty extends CssColorValueParser {
    @Override
    public String getName() {
        return "border-left-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_LEFT_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.CURRENT_COLOR;
    }
    
    @Override
    public CSSValue computeValue(Element elem, StyleResolver resolver, String pseudo, ComputationState state, CSSValue value, int propIndex) {
        // A null value is caught here, so computation never passes null on to the color
        // superclass. The property index is looked up by id on each call rather than cached.
        if (value == null || CSSValue.op_Equality(CssValues.CURRENT_COLOR, value) || CSSValue.op_Equality(CssValues.INITIAL, value)) {
            // take the computed value of the referenced color property
            return resolver.computeValueByProperty(elem, pseudo, resolver.getPropertyIndex(PropertyId.BORDER_COLOR_VALUE));
        } else {
            return super.computeValue(elem, resolver, pseudo, state, value, propIndex);
        }
    }
}
