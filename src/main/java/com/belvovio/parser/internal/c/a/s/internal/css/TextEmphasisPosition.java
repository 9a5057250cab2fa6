/*
 * Parses text-emphasis-position as a list. Each component in a getNext chain is parsed by the
 * inherited ParserBase parse, and every result is kept. Unlike background-size, no keyword cuts
 * the list short. The default is the two-item list over, right.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class TextEmphasisPosition extends ParserBase
{
	/**
	 * Maps over, under, right and left to shared constants. The table is built once for all
	 * instances.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("over", CssKeywordConstants.OVER);
		keywords.put("under", CssKeywordConstants.UNDER);
		keywords.put("right", CssKeywordConstants.RIGHT);
		keywords.put("left", CssKeywordConstants.LEFT);
	}

	@Override
	public String getName()
	{
		return "text-emphasis-position";
	}

	@Override
	public int getPriority()
	{
		return 251;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is built as a list, the same shape that parse returns.
		return new ValueList(CssKeywordConstants.OVER, CssKeywordConstants.RIGHT);
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue value, CssStyleSheet stylesheet)
	{
		ValueList list = new ValueList();
		ComponentValue current = value;
		// A null value skips the loop and returns an empty list. Results keep the order of the
		// source components.
		while (current != null)
		{
			list.addItem(super.parse(current, stylesheet));
			current = current.getNext();
		}
		// For example, "under left" produces a two-item list holding UNDER then LEFT.
		return list;
	}
}
