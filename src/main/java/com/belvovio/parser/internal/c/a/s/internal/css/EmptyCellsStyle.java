/*
 * Defines the inherited empty-cells property on top of ParserBase; it accepts show or hide and
 * defaults to show.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class EmptyCellsStyle extends ParserBase
{
	/**
	 * Filled by the static block when the class loads and returned by getValueTable. The class
	 * declares no constructor, so the implicit no-argument one is used.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("show", CssKeywords.CssKeywordConstants.SHOW);
		keywords.put("hide", CssKeywords.CssKeywordConstants.HIDE);
	}

	@Override
	public String getName()
	{
		return "empty-cells";
	}

	@Override
	public int getCode()
	{
		return 101;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.SHOW;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
