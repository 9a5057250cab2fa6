/*
 * Defines the non-inherited vertical-align property through KeywordValueParser, with a table of
 * eight alignment keywords and baseline as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class VerticalAlignStyle extends KeywordValueParser
{
	/**
	 * Static map filled once by the static block and shared by all instances through
	 * getValueTable. Hyphenated names such as "text-top" map to their own constants, separate from
	 * "top".
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public VerticalAlignStyle()
	{
	}

	static
	{
		keywords.put("baseline", CssKeywords.CssKeywordConstants.BASELINE);
		keywords.put("sub", CssKeywords.CssKeywordConstants.SUB);
		keywords.put("super", CssKeywords.CssKeywordConstants.SUPER);
		keywords.put("top", CssKeywords.CssKeywordConstants.TOP);
		keywords.put("text-top", CssKeywords.CssKeywordConstants.TEXT_TOP);
		keywords.put("middle", CssKeywords.CssKeywordConstants.MIDDLE);
		keywords.put("bottom", CssKeywords.CssKeywordConstants.BOTTOM);
		keywords.put("text-bottom", CssKeywords.CssKeywordConstants.TEXT_BOTTOM);
	}

	@Override
	public String getName()
	{
		return "vertical-align";
	}

	@Override
	public int getCode()
	{
		return 272;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the same BASELINE constant the table gives for "baseline".
		return CssKeywords.CssKeywordConstants.BASELINE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
