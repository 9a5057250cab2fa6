/*
 * Base of the counter-style converters. It holds the style definition whose keywords, entries and
 * value-type converter the subclasses read, and it picks the concrete converter from the style's
 * priority code.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.css.StyleDefinition;

public abstract class CounterStyleConverter
{
    private StyleDefinition counterStyle;

    protected CounterStyleConverter(StyleDefinition counterStyle)
    {
        this.counterStyle = counterStyle;
    }

    protected final StyleDefinition getCounterStyle()
    {
        return counterStyle;
    }

    public abstract String convert(int value);

    /**
     * Codes 0 to 5 each map to one converter. Any other priority throws NotSupportedException, so
     * a caller must pass a style whose priority lies in that range.
     */
    public static CounterStyleConverter create(StyleDefinition counterStyle)
    {
        switch (counterStyle.getPriority())
        {
            case 0:
                return new CyclicBackCounter(counterStyle);
            case 1:
                return new AlphabeticCounter(counterStyle);
            case 2:
                return new CyclicCounter(counterStyle);
            case 3:
                return new PositionalCounter(counterStyle);
            case 4:
                return new AdditiveCounter(counterStyle);
            case 5:
                return new SymbolicCounter(counterStyle);
            default:
                throw new NotSupportedException();
        }
    }
}
