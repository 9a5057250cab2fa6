package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.BEFORE_EDGE;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.CENTRAL;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.HANGING;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.MATHEMATICAL;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.MIDDLE;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.TEXT_BEFORE_EDGE;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'drop-initial-before-adjust' property descriptor.
 */
public class DropInitialBeforeAdjustProperty extends KeywordValueParser
{
    /**
     * Six alignment keywords are accepted; the default, text-before-edge, is one of them.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("before-edge", BEFORE_EDGE);
        keywords.put("text-before-edge", TEXT_BEFORE_EDGE);
        keywords.put("central", CENTRAL);
        keywords.put("middle", MIDDLE);
        keywords.put("hanging", HANGING);
        keywords.put("mathematical", MATHEMATICAL);
    }

	/**
	 * Gets name of the style describtion property (an attribute of HTML element). 
	 * Value always lowercased.
	 */
	@Override
	public String getName()
	{
		return "drop-initial-before-adjust";
	}

	/**
	 * Gets priority of the style describtion property.
	 */
	@Override
	public int getPriority()
	{
		return 96;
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
		// The default is text-before-edge, not the first entry put into the table.
		return TEXT_BEFORE_EDGE;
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
