package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.declarations.StyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

/**
 * Parser for border-bottom-color, defaulting to currentColor.
 */
public class BorderBottomColor extends CssColorParser
{
	@Override
	public String getName()
	{
		return "border-bottom-color";
	}

	@Override
	public int getPriority()
	{
		return 34;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.CURRENT_COLOR;
	}

	@Override
	public Value computeColor(AttachedValue attachedValue, CssStyleSheet stylesheet, String propertyName, StyleDeclaration declarations, Value colorValue, int options)
	{
		// Unlike column-rule-color, transparent is also resolved through the keyword with id 72
		// here instead of being computed as a color.
		if (colorValue != null && CssKeywordConstants.CURRENT_COLOR != colorValue && CssKeywordConstants.TRANSPARENT != colorValue)
		{
			return super.computeColor(attachedValue, stylesheet, propertyName, declarations, colorValue, options);
		}
		// currentColor, transparent (or no value) resolve to the value of the "color" property
		return stylesheet.resolve(attachedValue, propertyName, stylesheet.getKeyword(72));
	}
}
