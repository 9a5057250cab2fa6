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
		// As with column-rule-color, transparent is computed as a color; only currentColor
		// is resolved through the keyword with id 72.
		if (colorValue != null && CssKeywordConstants.CURRENT_COLOR != colorValue)
		{
			return super.computeColor(attachedValue, stylesheet, propertyName, declarations, colorValue, options);
		}
		// currentColor (or no value) resolves to the value of the "color" property
		return stylesheet.resolve(attachedValue, propertyName, stylesheet.getKeyword(72));
	}
}
