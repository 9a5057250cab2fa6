/*
 * Parses max-width. The inherited keyword parse accepts none, which is also the default. The
 * override then inspects the parsed result and throws an invalid-value error when a unit value or
 * function result is below zero; otherwise it returns the result unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MaxWidthProperty extends KeywordValueParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("none", CssKeywordConstants.NONE);
	}

	@Override
	public String getName()
	{
		return "max-width";
	}

	@Override
	public int getPriority()
	{
		return 174;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.NONE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue value, CssStyleSheet styleSheet)
	{
		Value returnValue = super.parse(value, styleSheet);
		// castTo yields null when the parsed result is not a CssNumeric, and such a result skips
		// the range check and is returned as is.
		CssNumeric numeric = ObjectCasts.castTo(returnValue, CssNumeric.class);

		if (numeric != null)
		{
			// Only unit values and function results are range-checked; a numeric of any other
			// subtype passes through without the sign test.
			if (ObjectCasts.isInstanceOf(numeric, UnitValue.class) || ObjectCasts.isInstanceOf(numeric, CssFunction.class))
			{
				// The value is read in the numeric's own unit, so only its sign matters: -5 fails,
				// and 0 passes because the test is strictly less than zero.
				float numericValue = numeric.getValue(numeric.getUnit());

				// Negative widths are rejected.
				if (numericValue < 0)
				{
					// The error is built from the numeric's text and thrown, so no parsed value is
					// returned for this declaration.
					throw ErrorFactory.invalidValue(numeric.getText());
				}
			}
		}

		return returnValue;
	}
}
