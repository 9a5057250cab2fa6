/*
 * Defines the inherited elevation property through ExtendedParser, with a five-keyword table and
 * level as its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ExtendedParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ElevationStyle extends ExtendedParser
{
	/**
	 * Static map from below, level, above, higher and lower to their shared constants, filled once
	 * when the class loads and returned by getValueTable.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public ElevationStyle()
	{
	}

	static
	{
		keywords.put("below", CssKeywords.CssKeywordConstants.BELOW);
		keywords.put("level", CssKeywords.CssKeywordConstants.LEVEL);
		keywords.put("above", CssKeywords.CssKeywordConstants.ABOVE);
		keywords.put("higher", CssKeywords.CssKeywordConstants.HIGHER);
		keywords.put("lower", CssKeywords.CssKeywordConstants.LOWER);
	}

	@Override
	public String getName()
	{
		return "elevation";
	}

	@Override
	public int getCode()
	{
		return 100;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	/**
	 * The default LEVEL is the same constant the table maps "level" to.
	 */
	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.LEVEL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
