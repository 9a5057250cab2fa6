package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.AUTO;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'right' property descriptor.
 */
public class RightProperty extends KeywordValueParser
{
    /**
     * Only "auto" is in the table; lengths go through the keyword value parser.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("auto", AUTO);
    }

	/**
	 * Gets name of the style describtion property (an attribute of HTML element). 
	 * Value always lowercased.
	 */
	@Override
	public String getName()
	{
		return "right";
	}

	/**
	 * Gets priority of the style describtion property.
	 */
	@Override
	public int getPriority()
	{
		return 222;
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
		// Auto is both the default and the sole keyword.
		return AUTO;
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
