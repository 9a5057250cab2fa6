/*
 * Writes a positive value as a bijective base-N numeral over the keywords. There is no zero digit,
 * so two-keyword strings follow the last single keyword. Zero and negative values go to the
 * value-type converter.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CyclicCounter extends CounterStyleConverter
{
    public CyclicCounter(StyleDefinition counterStyle)
    {
        super(counterStyle);
    }

    @Override
    public String convert(int value)
    {
        if (value <= 0)
        {
            return getCounterStyle().getValueType().convert(value);
        }

        TextBuilder2 builder = new TextBuilder2();

        int baseIndex = getCounterStyle().getKeywords().size();
        int index;
        do
        {
            // Decrementing before the remainder shifts digits to 0..N-1. With keywords a, b, c,
            // value 4 gives 3%3=0 (a), then value 1 becomes 0, giving a again, so the result is
            // "aa".
            index = --value % baseIndex;
            builder.insert(0, getCounterStyle().getKeywords().get_Item(index));
            value /= baseIndex;
        } while (value != 0);

        return builder.toString();
    }
}
