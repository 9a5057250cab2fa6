/*
 * Writes an integer as a plain base-N numeral whose digits are the style's keywords, with keyword
 * 0 as the zero digit, and puts a minus sign before the digits of a negative value.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class AlphabeticCounter extends CounterStyleConverter
{
    public AlphabeticCounter(StyleDefinition counterStyle)
    {
        super(counterStyle);
    }

    @Override
    public String convert(int value)
    {
        if (value == 0)
        {
            return getCounterStyle().getKeywords().get_Item(0);
        }

        boolean isMinus = false;

        // Widening to long lets the magnitude of Integer.MIN_VALUE be negated without overflow.
        long indexNum = value;
        if (indexNum < 0)
        {
            isMinus = true;
            indexNum *= -1;
        }
        int index;

        TextBuilder2 builder = new TextBuilder2();
        int baseIndex = getCounterStyle().getKeywords().size();
        do
        {
            // Digits come out least significant first and are prepended. With keywords a, b, c,
            // value 5 gives digit 2 (c) and then digit 1 (b), so the result is "bc".
            index = (int) (indexNum % baseIndex);
            builder.insert(0, getCounterStyle().getKeywords().get_Item(index));
            indexNum = (int) (indexNum / baseIndex);

        } while (indexNum != 0);

        if (isMinus)
        {
            builder.insert(0, "-");
        }

        return builder.toString();
    }
}
