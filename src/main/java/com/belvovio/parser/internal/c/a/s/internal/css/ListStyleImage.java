/*
 * Describes list-style-image on a gradient-capable parser base. Its keyword table holds only none,
 * which is also the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssGradientParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class ListStyleImage extends CssGradientParser
{
	/**
	 * This is a single-entry table shared by every instance and filled once when the class loads.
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
		return "list-style-image";
	}

	@Override
	public int getPriority()
	{
		return 159;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the same constant that the none keyword maps to.
		return CssKeywordConstants.NONE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
