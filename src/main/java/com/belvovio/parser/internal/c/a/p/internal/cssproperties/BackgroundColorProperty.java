/*
 * Defines the non-inherited background-color property, which takes its colour parsing and
 * computation from CssColorValueParser and has transparent as its initial value. computeValue
 * rewrites two cases before the base class sees them. A missing value or initial becomes
 * transparent. currentColor is answered with the element's computed color property from the
 * resolver.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssColorValueParser;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

public class BackgroundColorProperty extends CssColorValueParser {

    @Override
    public String getName() {
        return "background-color";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.BACKGROUND_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywords.TRANSPARENT;
    }

    @Override
    public CSSValue computeValue(Element element, StyleResolver resolver, String pseudo, ComputationState state, CSSValue value, int index) {
        // A null value and the initial keyword are treated alike: both are replaced with
        // transparent and then still pass through the base computation.
        if (value == null || CSSValue.op_Equality(CssKeywords.INITIAL, value)) {
            value = CssKeywords.TRANSPARENT;
        } else if (CSSValue.op_Equality(CssKeywords.CURRENT_COLOR, value)) {
            // currentColor returns the computed color property of the same element and
            // pseudo-element directly, bypassing the base class, so the resolver must be able to
            // compute color for this element.
            return resolver.computeValueByProperty(element, pseudo, resolver.getPropertyIndex(PropertyId.COLOR));
        }
        return super.computeValue(element, resolver, pseudo, state, value, index);
    }

}
