/*
 * Defines the non-inherited padding-left property with a default of zero; it reuses
 * PaddingPropertyDescriptor's parsing and then rejects negative lengths.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PaddingLeftStyle extends PaddingPropertyDescriptor
{
	public PaddingLeftStyle()
	{
	}

	@Override
	public String getName()
	{
		return "padding-left";
	}

	@Override
	public int getCode()
	{
		return 200;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.ZERO;
	}

	@Override
	public Value parse(ComponentValue root, CssStyleSheet sheet)
	{
		// The parent's result is returned as is unless the check below rejects it; a null from
		// castTo, for a non-numeric result, skips that check.
		Value result = super.parse(root, sheet);
		CssNumeric lengthValue = ObjectCasts.castTo(result, CssNumeric.class);

		// padding may not be negative
		if ((lengthValue != null) && (ObjectCasts.isInstanceOf(lengthValue, UnitValue.class) || ObjectCasts.isInstanceOf(lengthValue, CssFunction.class)))
		{
			// Only UnitValue and CssFunction values are tested, each read in its own primitive
			// type, and other CssNumeric kinds pass unchecked. Zero is allowed, so 0px is kept,
			// while -2px raises negativeValue with its CSS text.
			if (lengthValue.getFloatValue(lengthValue.getPrimitiveType()) < 0F)
			{
				throw ErrorFactory.negativeValue(lengthValue.getCssText());
			}
		}

		return result;
	}
}
