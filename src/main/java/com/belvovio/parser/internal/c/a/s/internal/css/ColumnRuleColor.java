/*
 * Parses column-rule-color as a color whose default is currentColor. computeColor passes any
 * concrete color to the base color parser. A missing value or currentColor is instead resolved
 * through stylesheet.resolve with the keyword whose id is 72.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.declarations.StyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class ColumnRuleColor extends CssColorParser
{
	@Override
	public String getName()
	{
		return "column-rule-color";
	}

	@Override
	public int getPriority()
	{
		return 77;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// This is the same constant that computeColor tests for, so an unset value resolves
		// through the keyword branch.
		return CssKeywordConstants.CURRENT_COLOR;
	}

	@Override
	public Value computeColor(AttachedValue attachedValue, CssStyleSheet stylesheet, String propertyName, StyleDeclaration declarations, Value colorValue, int options)
	{
		// The check compares references against the shared constant. Every other non-null value,
		// transparent included, takes the base path.
		if (colorValue != null && CssKeywordConstants.CURRENT_COLOR != colorValue)
		{
			// All arguments are passed through unchanged, including options.
			return super.computeColor(attachedValue, stylesheet, propertyName, declarations, colorValue, options);
		}
		// currentColor (or no value) resolves to the value of the "color" property
		return stylesheet.resolve(attachedValue, propertyName, stylesheet.getKeyword(72));
	}
}
