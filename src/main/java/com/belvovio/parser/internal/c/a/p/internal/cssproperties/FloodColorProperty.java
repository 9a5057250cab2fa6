/*
 * Describes the flood-color property on top of the shared color parser and adds one rule to value
 * computation. A missing value, currentColor or initial is replaced by the element's computed
 * color property, which the resolver finds by property index.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssColorValueParser;

/**
 * Represents the SVG flood-color property.
 */
public class FloodColorProperty extends CssColorValueParser {
    @Override
    public String getName() {
        return "flood-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FLOOD_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywords.FLOOD_COLOR_INITIAL;
    }

    @Override
    public CSSValue computeValue(
            Element element, StyleResolver resolver, String element_style,
            ComputationState state, CSSValue value, int propertyId) {

        // Null, currentColor and initial all take this branch, so the result follows whatever the
        // element's color computes to.
        if (value == null || CSSValue.op_Equality(CssKeywords.CURRENT_COLOR, value)
                || CSSValue.op_Equality(CssKeywords.INITIAL, value)) {
            return resolver.computeValue(
                    element, element_style, resolver.getPropertyIndex(PropertyId.COLOR));
        }
        // Every other value, such as an explicit color, is computed by the parent color parser.
        return super.computeValue(
                element, resolver, element_style, state, value, propertyId);
    }
}
