/*
 * Implements :in-range for number inputs. It parses value, min and max as ints and matches when
 * value lies inside the inclusive range. A missing or unparsable value counts as in range.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class InRangeSelector2 extends ControlPseudoSelector
{
	public InRangeSelector2() 
    {
        super("in-range");
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        if (!isFormControl(element))
            return false;

        // Only controls whose type is "number", ignoring case, are considered.
        if (!matchesAttribute(element, "type", "number"))
            return false;

        // A control with no value attribute is treated as in range.
        if (!element.hasAttribute("value"))
            return true;

        int min = 0;
        int max = 0;
        int value = 0;

        int[] parsedValue = { 0 };
        // An unparsable value, such as "abc", is also treated as in range.
        if (!Int32.tryParse(element.getAttributeValue("value"), parsedValue))
            return true;
        value = parsedValue[0];

        if (element.hasAttribute("min"))
        {
            int[] parsedMin = { 0 };
            if (!Int32.tryParse(element.getAttributeValue("min"), parsedMin))
            {
                // A min that cannot be parsed leaves the range open below, the same as having no
                // min.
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
                // A max that cannot be parsed leaves the range open above.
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

        // Both bounds are inclusive: with min=1 and max=10, value 10 matches and 11 does not. When
        // min is greater than max, nothing matches.
        return min <= value && value <= max;
    }

}
