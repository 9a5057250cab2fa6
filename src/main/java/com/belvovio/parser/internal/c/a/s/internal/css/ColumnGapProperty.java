package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.NORMAL;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'column-gap' property descriptor.
 */
    public class ColumnGapProperty extends KeywordValueParser
    {
        /**
         * Only the keyword "normal" is in the table; other values are left to the base parser.
         */
        private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
        static
        {
            keywords.put("normal", NORMAL);
        }

    /**
	 * Gets name of the style describtion property (an attribute of HTML element). 
	 * Value always lowercased.
	 */
	@Override
	public String getName()
	{
		return "column-gap";
	}

	/**
	 * Gets priority of the style describtion property.
	 */
	@Override
	public int getPriority()
	{
		return 75;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	/**
	 * Gets default style describtion property.
	 */
	@Override
	public Value getDefaultValue()
	{
		// The default is normal, matching the only keyword in the table.
		return NORMAL;
	}

	/**
	 * Gets the keyword table used for parsing the style describtion property.
	 */
	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	
}
