/*
 * Declares font-variant-east-asian: its name, priority 122, a keyword table and the default
 * normal. The table covers the JIS variants, simplified and traditional forms, full and
 * proportional widths, and ruby. All parsing comes from ParserBase, since this class overrides no
 * parse method. Callers read the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class FontVariantEastAsian extends ParserBase
{
	/**
	 * Keys are the lowercase CSS spellings, each mapped to its shared constant. The table is built
	 * once when the class loads and is shared by every instance.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("normal", CssKeywordConstants.NORMAL);
		keywords.put("jis78", CssKeywordConstants.JIS78);
		keywords.put("jis83", CssKeywordConstants.JIS83);
		keywords.put("jis90", CssKeywordConstants.JIS90);
		keywords.put("jis04", CssKeywordConstants.JIS04);
		keywords.put("simplified", CssKeywordConstants.SIMPLIFIED);
		keywords.put("traditional", CssKeywordConstants.TRADITIONAL);
		keywords.put("full-width", CssKeywordConstants.FULL_WIDTH);
		keywords.put("proportional-width", CssKeywordConstants.PROPORTIONAL_WIDTH);
		keywords.put("ruby", CssKeywordConstants.RUBY);
	}

	@Override
	public String getName()
	{
		return "font-variant-east-asian";
	}

	@Override
	public int getPriority()
	{
		return 122;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// normal is also a key in the table, so the default can be written explicitly too.
		return CssKeywordConstants.NORMAL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
