/*
 * Describes the border-right-width longhand, a keyword-or-value property whose keywords thin,
 * medium and thick sit in a static map, with medium as the initial value. computeValue parses
 * through the inherited handler and then rejects certain results. resolveValue first asks the
 * resolver for the element's computed border-right-style and forces a zero width when that style
 * is none or hidden. Width resolution therefore depends on the style longhand being computable for
 * the same element.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.common.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class BorderRightWidthProperty extends AbstractKeywordProperty
{
	private static KeywordMap<CSSValue> widthKeywords = new KeywordMap<CSSValue>(CSSValue.class);
	
	@Override
	public String getPropertyName()
	{
		return "border-right-width";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_RIGHT_WIDTH;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return false;
	}
	
	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.MEDIUM;
	}
	
	@Override
	public KeywordMap<CSSValue> getKeywords()
	{
		return widthKeywords;
	}
	
	@Override
	public CSSValue computeValue(CssToken token, StyleResolver resolver)
	{
		// The inherited parse result is checked after the fact; each rejection throws the
		// invalidValue error built from the value's CSS text rather than returning a fallback.
		CSSValue ret = super.computeValue(token, resolver);
		// Percentages are not accepted as a border width
		if (ret.getCSSValueType() == 1)
			if (((CSSPrimitiveValue)ret).getPrimitiveType() == 2)
				throw CssErrors.invalidValue(ret.getCSSText());
		
		// The sign test applies only to a CssNumericValue that is also a CssPercentValue or
		// CssNumberValue; for example a number parsed as -2 reads as -2 in its own primitive type,
		// is below 0 and is rejected.
		CssNumericValue numericRet = TypeHelper.as(ret, CssNumericValue.class);
		if (numericRet != null && (TypeHelper.is(numericRet, CssPercentValue.class) || TypeHelper.is(numericRet, CssNumberValue.class)))
			if (numericRet.getFloatValue(numericRet.getPrimitiveType()) < 0)
				throw CssErrors.invalidValue(numericRet.getCSSText());
		
		return ret;
	}
	
	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoName, ComputationState state, CSSValue value, int specificity)
	{
		// A border whose style is none or hidden has zero width
		CSSValue style = resolver.computeValue(element, pseudoName, resolver.getPropertyIndex(PropertyId.BORDER_RIGHT_STYLE));
		// The style is computed for the same element and pseudo-element, so for example
		// 'border-right: 5px none' resolves the width to ZERO even though 5px was declared.
		if (CSSValue.op_Equality(CssValues.NONE, style) || CSSValue.op_Equality(CssValues.HIDDEN, style))
			return CssValues.ZERO;
		return super.resolveValue(element, resolver, pseudoName, state, value, specificity);
	}
	
	static
	{
		// Only these three names count as width keywords here; the border shorthands in this
		// document classify keywords through the BORDER_WIDTH descriptor's map instead.
		widthKeywords.add("thin", CssValues.THIN);
		widthKeywords.add("medium", CssValues.MEDIUM);
		widthKeywords.add("thick", CssValues.THICK);
	}
}
