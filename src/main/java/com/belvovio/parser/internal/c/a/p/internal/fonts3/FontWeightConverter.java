/*
 * Turns a numeric CSS font-weight into one of the nine FontWeight hundreds by rounding to the
 * nearest hundred.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class FontWeightConverter
{
	/**
	 * The value must be a CSSPrimitiveValue, or the cast throws. Its float value is converted to
	 * an int before bucketing.
	 */
	public static int fromCssValue(CSSValue value)
	{
		return toFontWeight(TypeHelper.convertToInt(((CSSPrimitiveValue)value).getFloatValue(1), 13));
	}
	
	/**
	 * Rounds to the nearest hundred with ties going up. For example, 149 gives 100, 150 gives 200,
	 * and 649 gives 600. Inputs from 0 to 149 give 100 and inputs from 850 to 1000 give 900. A
	 * negative value or a value above 1000 throws ArgumentException3.
	 */
	public static int toFontWeight(int value)
	{
		if (value < 0)
		{
			throw new ArgumentException3("value must be between 0 and 1000 inclusively.", "value");
		}
		else if (value < 150)
		{
			return 100;
		}
		else if (value < 250)
		{
			return 200;
		}
		else if (value < 350)
		{
			return 300;
		}
		else if (value < 450)
		{
			return 400;
		}
		else if (value < 550)
		{
			return 500;
		}
		else if (value < 650)
		{
			return 600;
		}
		else if (value < 750)
		{
			return 700;
		}
		else if (value < 850)
		{
			return 800;
		}
		else if (value <= 1000)
		{
			return 900;
		}
		else
		{
			throw new ArgumentException3("value must be between 0 and 1000 inclusively.", "value");
		}
	}
}
