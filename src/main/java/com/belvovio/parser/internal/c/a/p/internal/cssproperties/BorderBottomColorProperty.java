/*
 * Describes the non-inherited border-bottom-color property, whose values are parsed as colors by
 * its base class. Both its initial value and its computed fallback follow the element's color
 * property.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.CssColorValueParser;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderBottomColorProperty extends CssColorValueParser
{
    @Override
    public String getName()
    {
        return "border-bottom-color";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BORDER_BOTTOM_COLOR;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
     * @return : {CssValues.CURRENT_COLOR}
     */
    @Override
    public CSSValue getInitialValue()
    {
        return CssValues.CURRENT_COLOR;
    }


    /**
     * Null, currentColor and initial all resolve to the element's computed COLOR, looked up by
     * that property's index. So with no value set, the border colour equals the element's colour.
     * Other values use the base class's colour computation.
     */
    @Override
    public CSSValue computeValue(Element element, StyleResolver styleResolver, String propertyName, ComputationState state, CSSValue value, int index)
    {
        if (value == null || CSSValue.op_Equality(CssValues.CURRENT_COLOR, value) || CSSValue.op_Equality(CssValues.INITIAL, value))
        {
            // propertyName is passed through unchanged, while the index selects COLOR.
            return styleResolver.computeValue(element, propertyName, styleResolver.getPropertyIndex(PropertyId.COLOR));
        }
        else
            return super.computeValue(element, styleResolver, propertyName, state, value, index);
    }

}
