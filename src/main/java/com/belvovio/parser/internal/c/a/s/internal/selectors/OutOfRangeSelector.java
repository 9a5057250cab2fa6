/*
 * Implements :out-of-range for number inputs, the opposite test to in-range. It matches only when
 * value parses as an int and lies strictly below min or above max. A missing or unparsable value
 * never matches.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class OutOfRangeSelector extends ControlPseudoSelector
{
	public OutOfRangeSelector() 
    {
        super("out-of-range");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        if (!isFormControl(element))
            return false;

        // Only controls whose type is "number", ignoring case, are considered.
        if (!matchesAttribute(element, "type", "number"))
            return false;

        // Unlike in-range, a missing value here means the control does not match.
        if (!element.hasAttribute("value"))
            return false;

        int min = 0;
        int max = 0;
        int value = 0;

        int[] parsedValue = { 0 };
        // An unparsable value also gives false, so a control with such a value matches neither
        // in-range nor out-of-range.
        if (!Int32.tryParse(element.getAttributeValue("value"), parsedValue))
            return false;
        value = parsedValue[0];

        if (element.hasAttribute("min"))
        {
            int[] parsedMin = { 0 };
            if (!Int32.tryParse(element.getAttributeValue("min"), parsedMin))
            {
                // A min that cannot be parsed becomes Integer.MIN_VALUE, which no int can be
                // below.
                min = Integer.MIN_VALUE;
            }
            else
            {
                min = parsedMin[0];
            }
        }
        else
        {
            min = Integer.MIN_VALUE;
        }

        if (element.hasAttribute("max"))
        {
            int[] parsedMax = { 0 };
            if (!Int32.tryParse(element.getAttributeValue("max"), parsedMax))
            {
                // A max that cannot be parsed becomes Integer.MAX_VALUE, which no int can exceed.
                max = Integer.MAX_VALUE;
            }
            else
            {
                max = parsedMax[0];
            }
        }
        else
        {
            max = Integer.MAX_VALUE;
        }

        // The comparisons are strict, so values equal to a bound are in range. With min=1 and
        // max=10, value 0 or 11 matches, but 1 or 10 does not.
        return value < min || max < value;
    }

}
