package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.CAPITALIZE;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.FULL_WIDTH;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.LOWERCASE;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.NONE;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.UPPERCASE;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'text-transform' property descriptor.
 */
public class TextTransformProperty extends ParserBase
{
    /**
     * Five keywords map to shared constants; the table has no inherit entry of its own.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("capitalize", CAPITALIZE);
        keywords.put("uppercase", UPPERCASE);
        keywords.put("lowercase", LOWERCASE);
        keywords.put("none", NONE);
        keywords.put("full-width", FULL_WIDTH);
    }
	/**
	 * Gets name of the style describtion property (an attribute of HTML element). 
	 * Value always lowercased.
	 */
	@Override
	public String getName()
	{
		return "text-transform";
	}

	/**
	 * Gets priority of the style describtion property.
	 */
	@Override
	public int getPriority()
	{
		return 260;
	}

	@Override
	public boolean isEmpty()
	{
		// Like word-wrap, this descriptor reports itself as empty.
		return true;
	}

	/**
	 * Gets default style describtion property.
	 */
	@Override
	public Value getDefaultValue()
	{
		// None is both the default and a table keyword, so an explicit "none" equals the default.
		return NONE;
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
