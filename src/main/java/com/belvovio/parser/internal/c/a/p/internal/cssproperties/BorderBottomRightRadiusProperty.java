/*
 * Parses border-bottom-right-radius as one or two components. At compute time it always works with
 * two, copying a lone first value. The property is non-inherited, and its initial value is a
 * one-element list holding ZERO.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.identifiers.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderBottomRightRadiusProperty extends AbstractNumericProperty
{
    @Override
    public String getName()
    {
        return "border-bottom-right-radius";
    }


    @Override
    public PropertyId getId()
    {
        return PropertyId.BORDER_BOTTOM_RIGHT_RADIUS;
    }


    @Override
    public boolean isInherited()
    {
        return false;
    }


    /**
     * @return : CSSValueList { CssValues.ZERO }
     */
    @Override
    public CSSValue getInitialValue()
    {
        // A new list is built per call, so the in-place append in computeValue only touches the
        // list from this call.
        return new CSSValueList(new CSSValue[]{CssValues.ZERO});
    }


    /**
     * Each token in the chain is parsed by the numeric base class and appended. For three tokens
     * such as '1px 2px 3px', all three are parsed before the length check throws.
     */
    @Override
    public CSSValue parseValue(CssToken value, StyleResolver resolver)
    {
        CSSValueList list = new CSSValueList();
        while (value != null)
        {
            CSSValue component = super.parseValue(value, resolver);
            list.add(component);
            value = value.getNext();
        }

        if (list.getLength() > 2)
        {
            throw CssErrors.invalidValue(list.getCSSText());
        }

        return list;
    }


    @Override
    public CSSValue computeValue(Element element, StyleResolver resolver, String propertyName, ComputationState state, CSSValue value, int index)
    {
    	
        // The cast requires a list, as produced by parseValue or getInitialValue; any other
        // CSSValue throws ClassCastException.
        CSSValueList list = (CSSValueList)value;

        // We always want to have both values.
        if (list.getLength() == 1)
            list.add(list.get_Item(0));

        // The list is extended in place, so '4px' becomes '4px 4px' in the value object that was
        // passed in. An empty list is passed on unchanged.
        return super.computeValue(element, resolver, propertyName, state, list, index);
    }

}
