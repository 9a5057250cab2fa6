/*
 * Defines the non-inherited marquee-speed property; it maps slow, normal and fast to shared
 * keyword constants and defaults to normal.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MarqueeSpeedStyle extends ParserBase
{
	/**
	 * Class-wide table built once by the static block; getValueTable returns this same map, so an
	 * entry added there applies to every instance.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public MarqueeSpeedStyle()
	{
	}

	static
	{
		keywords.put("slow", CssKeywords.CssKeywordConstants.SLOW);
		keywords.put("normal", CssKeywords.CssKeywordConstants.NORMAL);
		keywords.put("fast", CssKeywords.CssKeywordConstants.FAST);
	}

	@Override
	public String getName()
	{
		return "marquee-speed";
	}

	@Override
	public int getCode()
	{
		return 171;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default reuses the NORMAL constant that the table holds for "normal".
		return CssKeywords.CssKeywordConstants.NORMAL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
