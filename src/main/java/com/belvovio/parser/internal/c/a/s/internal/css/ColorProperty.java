/*
 * Declares the color property to the parser framework: id 72, inherited, initial value black, with
 * parsing and computation left to CssColorParser. BorderTopColorProperty looks up this property's
 * default by that id.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColorProperty extends CssColorParser
{
	@Override
	public String getName()
	{
		return "color";
	}

	@Override
	public int getId()
	{
		return 72;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.blackColor;
	}
}
