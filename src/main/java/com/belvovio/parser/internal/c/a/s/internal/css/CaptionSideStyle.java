/*
 * Defines the non-inherited caption-side property on top of ParserBase; it accepts the keywords
 * top and bottom and defaults to top.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class CaptionSideStyle extends ParserBase
{
	/**
	 * One map for the whole class, filled by the static block; getValueTable returns it, so every
	 * instance sees the same two entries.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public CaptionSideStyle()
	{
	}

	static
	{
		keywords.put("top", CssKeywords.CssKeywordConstants.TOP);
		keywords.put("bottom", CssKeywords.CssKeywordConstants.BOTTOM);
	}

	@Override
	public String getName()
	{
		return "caption-side";
	}

	@Override
	public int getCode()
	{
		return 69;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.TOP;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
