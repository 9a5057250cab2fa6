/*
 * Declares list-style-type, id 161, an inherited property whose initial value is disc. It accepts
 * fifteen keywords, from marker shapes such as circle and square, through numbering systems such
 * as decimal, lower-roman and armenian, to none. ParserBase looks them up through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ListStyleTypeProperty extends ParserBase
{
    /**
     * Built once in the static block. The keys are the lowercase keyword spellings, each mapped to
     * its CssKeywordConstants value.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("disc", CssKeywordConstants.disc);
        keywords.put("circle", CssKeywordConstants.circle);
        keywords.put("square", CssKeywordConstants.square);
        keywords.put("decimal", CssKeywordConstants.decimal);
        keywords.put("decimal-leading-zero", CssKeywordConstants.decimalLeadingZero);
        keywords.put("lower-roman", CssKeywordConstants.lowerRoman);
        keywords.put("upper-roman", CssKeywordConstants.upperRoman);
        keywords.put("lower-greek", CssKeywordConstants.lowerGreek);
        keywords.put("lower-latin", CssKeywordConstants.lowerLatin);
        keywords.put("upper-latin", CssKeywordConstants.upperLatin);
        keywords.put("armenian", CssKeywordConstants.armenian);
        keywords.put("georgian", CssKeywordConstants.georgian);
        // lower-alpha and upper-alpha are stored as entries of their own with their own constants,
        // next to lower-latin and upper-latin.
        keywords.put("lower-alpha", CssKeywordConstants.lowerAlpha);
        keywords.put("upper-alpha", CssKeywordConstants.upperAlpha);
        keywords.put("none", CssKeywordConstants.none);
    }

    @Override
	public String getName()
	{
		return "list-style-type";
	}

    @Override
	public int getId()
	{
		return 161;
	}

    @Override
	public boolean isInherited()
	{
		return true;
	}

    @Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.disc;
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
