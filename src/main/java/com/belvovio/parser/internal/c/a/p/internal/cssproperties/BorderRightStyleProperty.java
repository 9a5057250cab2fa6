/*
 * Describes the border-right-style longhand as a keyword property whose ten border style names
 * live in one static map, with none as the initial value. resolveValue rewrites NONE_ALIAS to NONE
 * and passes every other value to the inherited resolution unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.common.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class BorderRightStyleProperty extends KeywordProperty
{
	/**
	 * Shared by all instances and filled once by the static initializer at class initialisation,
	 * before any instance can hand it out from getKeywords.
	 */
	private static KeywordMap<CSSValue> styleKeywords = new KeywordMap<CSSValue>(CSSValue.class);
	
	@Override
	public String getPropertyName()
	{
		return "border-right-style";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_RIGHT_STYLE;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return false;
	}
	
	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.NONE;
	}
	
	@Override
	public KeywordMap<CSSValue> getKeywords()
	{
		return styleKeywords;
	}
	
	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoName, ComputationState state, CSSValue value, int specificity)
	{
		// Folding the alias into NONE lets code that tests the style against NONE, such as the
		// width resolution, treat both spellings alike.
		if (CSSValue.op_Equality(value, CssValues.NONE_ALIAS))
			return CssValues.NONE;
		
		return super.resolveValue(element, resolver, pseudoName, state, value, specificity);
	}
	
	static
	{
		// These names are the only keywords this map recognises; any other identifier is left to
		// the inherited keyword handling.
		styleKeywords.add("none", CssValues.NONE);
		styleKeywords.add("hidden", CssValues.HIDDEN);
		styleKeywords.add("dotted", CssValues.DOTTED);
		styleKeywords.add("dashed", CssValues.DASHED);
		styleKeywords.add("solid", CssValues.SOLID);
		styleKeywords.add("double", CssValues.DOUBLE);
		styleKeywords.add("groove", CssValues.GROOVE);
		styleKeywords.add("ridge", CssValues.RIDGE);
		styleKeywords.add("inset", CssValues.INSET);
		styleKeywords.add("outset", CssValues.OUTSET);
	}
}
