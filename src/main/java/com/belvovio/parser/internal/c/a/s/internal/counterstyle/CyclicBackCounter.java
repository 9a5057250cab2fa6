/*
 * Maps a value to a single keyword by cycling through the list, with value 1 picking the first
 * keyword. An empty list yields the empty string.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CyclicBackCounter extends CounterStyleConverter
{
    private int symbolCount;

    public CyclicBackCounter(StyleDefinition counterStyle)
    {
        super(counterStyle);
        symbolCount = getCounterStyle().getKeywords().size();
    }

    @Override
    public String convert(int value)
    {
        if (symbolCount == 0)
        {
            return StringHelper.Empty;
        }

        // With three keywords, value 3 leaves remainder 0 and picks the last keyword, and value 4
        // picks the first again.
        int index = value % symbolCount;
        if (index == 0)
        {
            index = symbolCount - 1;
        }
        else
        {
            index -= 1;
        }

        return getCounterStyle().getKeywords().get_Item(index);
    }
}
