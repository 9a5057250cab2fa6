/*
 * Parses and resolves the border-top-left-radius longhand as a list of one or two numeric radii.
 * computeValue parses every token in the chain with the inherited numeric handler. resolveValue
 * widens a single-radius list to two entries before the inherited resolution runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.common.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class BorderTopLeftRadiusProperty extends AbstractNumericProperty
{
	@Override
	public String getPropertyName()
	{
		return "border-top-left-radius";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_TOP_LEFT_RADIUS;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return false;
	}
	
	@Override
	public CSSValue getInitialValue()
	{
		return new CSSValueList(new CSSValue[] { CssValues.ZERO });
	}
	
	@Override
	public CSSValue computeValue(CssToken token, StyleResolver resolver)
	{
		CSSValueList list = new CSSValueList();
		// A null token yields an empty list rather than failing, and an empty list passes the
		// length check below.
		while (token != null)
		{
			list.add(super.computeValue(token, resolver));
			token = token.getNext();
		}
		
		// The limit is checked only after every token is parsed, so for example three radii are
		// all parsed and then the whole list's text is reported as invalid.
		if (list.getLength() > 2)
			throw CssErrors.invalidValue(list.getCSSText());
		
		return list;
	}
	
	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoName, ComputationState state, CSSValue value, int specificity)
	{
		// A single radius is used for both axes
		CSSValueList list = (CSSValueList)value;
		if (list.getLength() == 1)
			list.add(list.get_Item(0));
		return super.resolveValue(element, resolver, pseudoName, state, list, specificity);
	}
}
