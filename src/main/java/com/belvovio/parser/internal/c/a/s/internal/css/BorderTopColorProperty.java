/*
 * Defines border-top-color, id 59, a non-inherited color property whose initial value is the
 * currentColor keyword. computeColor uses the CssColorParser logic only when a concrete current
 * color is supplied. Otherwise it resolves against the color property's default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ValueContext;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParserBaseRef;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderTopColorProperty extends CssColorParser
{
	@Override
	public String getName()
	{
		return "border-top-color";
	}

	@Override
	public int getId()
	{
		return 59;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.currentColorKeyword;
	}
	
	@Override
	public Value computeColor(AttachedValue value, ParserBaseRef parser, String name, ValueContext declaration, Value currentColor, int colorType)
	{	
		// A null current color, the currentColor keyword itself or initial cannot serve as a
		// color. In these three cases the base computation is skipped.
		if (currentColor != null && CssKeywordConstants.currentColorKeyword != currentColor && CssKeywordConstants.initial != currentColor)
			return super.computeColor(value, parser, name, declaration, currentColor, colorType);

		// fall back to the default of the "color" property (id 72)
		return parser.resolveFallback(value, name, parser.getDefaultValue(72));
	}
}
