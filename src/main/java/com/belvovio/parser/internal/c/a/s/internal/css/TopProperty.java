/*
 * Declares the top property as a keyword parser whose table holds only auto, which is also the
 * value getDefaultValue returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TopProperty extends KeywordValueParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		// auto is the sole entry, so it is the only keyword this table can resolve.
		keywords.put("auto", CssKeywordConstants.AUTO);
	}

	@Override
	public String getName()
	{
		return "top";
	}

	@Override
	public int getPriority()
	{
		return 262;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.AUTO;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
