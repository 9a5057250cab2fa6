/*
 * Parses background-size values by walking a chain of component values. Each component is parsed
 * with the inherited keyword parse and collected into a ValueList. The exception is cover or
 * contain: either one is returned on its own instead of a list. The keyword table is built once
 * and shared by every instance, and the default is a one-item list holding auto.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class BackgroundSize extends KeywordValueParser
{
	/**
	 * Maps the lowercase CSS spellings to the shared keyword constants. It is filled once by the
	 * static block below and handed out by getValueTable.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("cover", CssKeywordConstants.COVER);
		keywords.put("contain", CssKeywordConstants.CONTAIN);
		keywords.put("auto", CssKeywordConstants.AUTO);
	}

	@Override
	public String getName()
	{
		return "background-size";
	}

	@Override
	public int getPriority()
	{
		return 25;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default uses the same list shape that parse returns for non-cover, non-contain
		// input, so callers see one form.
		return new ValueList(CssKeywordConstants.AUTO);
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue value, CssStyleSheet stylesheet)
	{
		ValueList valueList = new ValueList();
		// Follows the getNext chain from the first component. A null value skips the loop and
		// yields an empty list.
		for (ComponentValue current = value; current != null; current = current.getNext())
		{
			Value currentValue = super.parse(current, stylesheet);
			// "cover" and "contain" stand alone and end the list
			if (CssKeywordConstants.COVER == currentValue || CssKeywordConstants.CONTAIN == currentValue)
			{
				// The test compares references, so it matches only when the inherited parse
				// returns the shared constant itself. Any items gathered so far are dropped, so
				// "auto cover" returns COVER alone.
				return currentValue;
			}
			valueList.addItem(currentValue);
		}
		// For example, "auto auto" reaches this point as a two-item list.
		return valueList;
	}
}
