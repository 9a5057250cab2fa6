/*
 * Declares text-align-last on ParserBase with a static table that maps seven alignment keywords
 * (auto, start, end, left, right, center and justify) to shared constants, and uses auto as the
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextAlignLastProperty extends ParserBase
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("auto", CssKeywordConstants.AUTO);
		keywords.put("start", CssKeywordConstants.START);
		keywords.put("end", CssKeywordConstants.END);
		keywords.put("left", CssKeywordConstants.LEFT);
		keywords.put("right", CssKeywordConstants.RIGHT);
		keywords.put("center", CssKeywordConstants.CENTER);
		keywords.put("justify", CssKeywordConstants.JUSTIFY);
	}

	@Override
	public String getName()
	{
		return "text-align-last";
	}

	@Override
	public int getPriority()
	{
		return 241;
	}

	@Override
	public boolean isEmpty()
	{
		// isEmpty returns true here and for text-orientation, whereas baseline-shift, display, top
		// and the border, outline and target parsers return false.
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// auto is both the default and a table entry, so an explicit auto maps to the same
		// constant as the default.
		return CssKeywordConstants.AUTO;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
