/*
 * Describes the border-image-source property on top of a gradient-capable parser base. Its own
 * keyword table holds only none, which is also the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssGradientParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class BorderImageSource extends CssGradientParser
{
	/**
	 * This is a single-entry table shared by every instance and built once when the class loads.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("none", CssKeywordConstants.NONE);
	}

	@Override
	public String getName()
	{
		return "border-image-source";
	}

	@Override
	public int getPriority()
	{
		return 45;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default returns the same constant that the none entry maps to.
		return CssKeywordConstants.NONE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
