/*
 * Repeats one keyword, cycling through the list and adding another copy after each full pass. Zero
 * and negative values go to the value-type converter.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class PositionalCounter extends CounterStyleConverter
{
    public PositionalCounter(StyleDefinition counterStyle)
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

        int size = getCounterStyle().getKeywords().size();
        // Keyword index is (value-1) mod size and the keyword repeats (value-1)/size+1 times. With 3
        // keywords, value 5 gives keyword 1 twice.
        int position = (value - 1) % size;
        int count = (value - 1) / size;
        // The do-while appends once before testing, so count 0 still yields one copy and count k
        // yields k+1 copies.
        do
        {
            builder.append(getCounterStyle().getKeywords().get_Item(position));
        }
        while (--count >= 0);
        return builder.toString();
    }
}
