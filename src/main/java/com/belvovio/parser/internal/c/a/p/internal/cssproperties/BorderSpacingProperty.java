/*
 * Parses and validates border-spacing, whose value is a list of one or two numeric values.
 * computeValue walks the token chain and parses each token with the inherited numeric handler. It
 * rejects negative numbers or percentages, then normalises the result to exactly two entries.
 * getInitialValue supplies a fresh one-entry list holding ZERO.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.common.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class BorderSpacingProperty extends AbstractNumericProperty
{
	@Override
	public String getPropertyName()
	{
		return "border-spacing";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_SPACING;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return true;
	}
	
	@Override
	public CSSValue getInitialValue()
	{
		CSSValueList list = new CSSValueList();
		list.add(CssValues.ZERO);
		return list;
	}
	
	@Override
	public CSSValue computeValue(CssToken token, StyleResolver resolver)
	{
		GenericList<CSSValue> list = new GenericList<CSSValue>();
		// The do-while parses the first token before any null check, so the caller must pass a
		// non-null token, since token.getNext() is called unconditionally.
		do
		{
			CSSValue value = super.computeValue(token, resolver);
			CssNumericValue numericValue = TypeHelper.as(value, CssNumericValue.class);
			// The sign check covers only percent and plain number values; for example -3 as a
			// number is below 0 and throws invalidValue with its CSS text.
			if (numericValue != null && (TypeHelper.is(numericValue, CssPercentValue.class) || TypeHelper.is(numericValue, CssNumberValue.class)))
				if (numericValue.getFloatValue(numericValue.getPrimitiveType()) < 0)
					throw CssErrors.invalidValue(numericValue.getCSSText());
			list.addItem(value);
			token = token.getNext();
		}
		while (token != null);
		
		// A single value is used for both directions
		if (list.size() == 1)
			list.addItem(list.get_Item(0));
		// Three or more values fail here with unexpectedValue built from the third entry's string;
		// for example '1px 2px 3px' parses all three before throwing, while '4px' has become [4px,
		// 4px] above.
		if (list.size() > 2)
			throw unexpectedValue(list.get_Item(2).toString());
		
		// The list always holds exactly two values at this point, because the do-while guarantees
		// at least one entry and longer lists have already thrown.
		return new CSSValueList(list);
	}
}
