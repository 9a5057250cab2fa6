/*
 * Declares text-orientation on ParserBase. A static table maps six keywords (mixed, upright,
 * sideways-right, sideways-left, sideways and use-glyph-orientation) to shared constants, and
 * mixed is the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextOrientationProperty extends ParserBase
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("mixed", CssKeywordConstants.MIXED);
		keywords.put("upright", CssKeywordConstants.UPRIGHT);
		// sideways-right, sideways-left and plain sideways are separate keys, each mapped to its
		// own constant.
		keywords.put("sideways-right", CssKeywordConstants.SIDEWAYS_RIGHT);
		keywords.put("sideways-left", CssKeywordConstants.SIDEWAYS_LEFT);
		keywords.put("sideways", CssKeywordConstants.SIDEWAYS);
		keywords.put("use-glyph-orientation", CssKeywordConstants.USE_GLYPH_ORIENTATION);
	}

	@Override
	public String getName()
	{
		return "text-orientation";
	}

	@Override
	public int getPriority()
	{
		return 256;
	}

	@Override
	public boolean isEmpty()
	{
		// Returns true, as text-align-last does, while display, top and baseline-shift return
		// false.
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.MIXED;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
