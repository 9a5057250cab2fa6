/*
 * Describes the non-inherited border-image-slice property: its keyword table holds only "fill",
 * its default is a one-item list of 100%, and its parse turns a whole chain of components into one
 * list. Each component in the chain goes through the inherited KeywordValueParser parse in turn.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BorderImageSliceStyle extends KeywordValueParser
{
	/**
	 * Shared by every instance and filled once by the static block; getValueTable returns this
	 * same map.
	 */
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public BorderImageSliceStyle()
	{
	}

	static
	{
		keywords.put("fill", CssKeywords.CssKeywordConstants.FILL);
	}

	@Override
	public String getName()
	{
		return "border-image-slice";
	}

	@Override
	public int getCode()
	{
		return 44;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return new ValueList(CssKeywords.CssKeywordConstants.HUNDRED_PERCENT);
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue source, CssStyleSheet sheet)
	{
		// A list is returned even for a single component, matching the list shape of the default;
		// a null source skips the loop and yields an empty list.
		ValueList styles = new ValueList();

		ComponentValue root = source;
		while (root != null)
		{
			styles.addItem(super.parse(root, sheet));
			root = root.getNext();
		}

		return styles;
	}
}
