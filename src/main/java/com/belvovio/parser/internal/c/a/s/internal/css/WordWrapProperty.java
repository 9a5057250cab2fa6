package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.BREAK_WORD;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.NORMAL;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'word-wrap' property descriptor.
 */
public class WordWrapProperty extends ReferenceParser
{
    /**
     * Accepts "normal" and "break-word"; unlike the other descriptors here, isEmpty returns true.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
    static
    {
        keywords.put("normal", NORMAL);
        keywords.put("break-word", BREAK_WORD);
    }

	/**
	 * Gets name of the style describtion property (an attribute of HTML element). 
	 * Value always lowercased.
	 */
	@Override
	public String getName()
	{
		return "word-wrap";
	}

	/**
	 * Gets priority of the style describtion property.
	 */
	@Override
	public int getPriority()
	{
		return 290;
	}

	@Override
	public boolean isEmpty()
	{
		// Returns true, unlike the non-empty descriptors around it.
		return true;
	}

	/**
	 * Gets default style describtion property.
	 */
	@Override
	public Value getDefaultValue()
	{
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
