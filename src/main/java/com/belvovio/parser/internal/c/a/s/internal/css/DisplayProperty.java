/*
 * Declares display for a strict resolving parser. A static table maps sixteen keywords, from
 * inline and block through the table layout values to none, onto shared keyword constants, and
 * inline is the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictResolvingParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class DisplayProperty extends StrictResolvingParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	/**
	 * Filled once when the class loads. The keyword strings are the lookup keys, so supporting
	 * another display value means adding an entry here.
	 */
	static
	{
		keywords.put("inline", CssKeywordConstants.INLINE);
		keywords.put("block", CssKeywordConstants.BLOCK);
		keywords.put("list-item", CssKeywordConstants.LIST_ITEM);
		keywords.put("run-in", CssKeywordConstants.RUN_IN);
		keywords.put("inline-block", CssKeywordConstants.INLINE_BLOCK);
		keywords.put("table", CssKeywordConstants.TABLE);
		keywords.put("inline-table", CssKeywordConstants.INLINE_TABLE);
		keywords.put("table-row-group", CssKeywordConstants.TABLE_ROW_GROUP);
		keywords.put("table-header-group", CssKeywordConstants.TABLE_HEADER_GROUP);
		keywords.put("table-footer-group", CssKeywordConstants.TABLE_FOOTER_GROUP);
		keywords.put("table-row", CssKeywordConstants.TABLE_ROW);
		keywords.put("table-column-group", CssKeywordConstants.TABLE_COLUMN_GROUP);
		keywords.put("table-column", CssKeywordConstants.TABLE_COLUMN);
		keywords.put("table-cell", CssKeywordConstants.TABLE_CELL);
		keywords.put("table-caption", CssKeywordConstants.TABLE_CAPTION);
		// none sits in the same table as the layout values, so it is looked up like any other
		// display keyword.
		keywords.put("none", CssKeywordConstants.NONE);
	}

	@Override
	public String getName()
	{
		return "display";
	}

	@Override
	public int getPriority()
	{
		return 92;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the constant behind the inline entry, the first key put into the table.
		return CssKeywordConstants.INLINE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
