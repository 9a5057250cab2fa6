/*
 * Declares line-stacking-strategy with priority 157 and a four-keyword table. The default is
 * inline-line-height. Parsing is inherited from ParserBase unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class LineStackingStrategy extends ParserBase
{
	/**
	 * Maps the inline, block, max and grid height keywords to their shared constants. The table is
	 * built once for all instances.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("inline-line-height", CssKeywordConstants.INLINE_LINE_HEIGHT);
		keywords.put("block-line-height", CssKeywordConstants.BLOCK_LINE_HEIGHT);
		keywords.put("max-height", CssKeywordConstants.MAX_HEIGHT);
		keywords.put("grid-height", CssKeywordConstants.GRID_HEIGHT);
	}

	@Override
	public String getName()
	{
		return "line-stacking-strategy";
	}

	@Override
	public int getPriority()
	{
		return 157;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the first table entry, so an unset value equals what "inline-line-height"
		// maps to.
		return CssKeywordConstants.INLINE_LINE_HEIGHT;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
