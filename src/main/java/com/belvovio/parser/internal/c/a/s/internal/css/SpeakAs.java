/*
 * Declares speak-as with priority 231, five keywords and the default normal. Parsing goes through
 * the inherited keyword value parser.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class SpeakAs extends KeywordValueParser
{
	/**
	 * Holds normal, spell-out, digits and the two punctuation keywords, each mapped to its shared
	 * constant. The table is built once for all instances.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("normal", CssKeywordConstants.NORMAL);
		keywords.put("spell-out", CssKeywordConstants.SPELL_OUT);
		keywords.put("digits", CssKeywordConstants.DIGITS);
		keywords.put("literal-punctuation", CssKeywordConstants.LITERAL_PUNCTUATION);
		keywords.put("no-punctuation", CssKeywordConstants.NO_PUNCTUATION);
	}

	@Override
	public String getName()
	{
		return "speak-as";
	}

	@Override
	public int getPriority()
	{
		return 231;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// normal is also a key in the table, so the default can be written explicitly.
		return CssKeywordConstants.NORMAL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
