/*
 * Defines the non-inherited bottom property, with auto as both its only table keyword and its
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BottomStyle extends KeywordValueParser
{
	/**
	 * Class-wide table mapping "auto" to the shared AUTO constant; the static block fills it once
	 * and getValueTable returns this same map.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public BottomStyle()
	{
	}

	static
	{
		keywords.put("auto", CssKeywords.CssKeywordConstants.AUTO);
	}

	@Override
	public String getName()
	{
		return "bottom";
	}

	@Override
	public int getCode()
	{
		return 65;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.AUTO;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
