package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

/**
 * Walks the indexes from a minimum to a maximum, both included. Before the first moveNext and
 * after the last one there is no current index; a range whose maximum is below its minimum is
 * empty.
 */
class IndexRange implements IDisposable
{
    private final int minValue;
    private final int maxValue;
    private long position;

    public IndexRange(int minValue, int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        reset();
    }

    public final int getMinValue()
    {
        return minValue;
    }

    public final int getMaxValue()
    {
        return maxValue;
    }

    public final int getStart()
    {
        return minValue;
    }

    public final Nullable<Integer> getCurrent()
    {
        return position >= minValue && position <= maxValue ? new Nullable<Integer>((int) position) : new Nullable<Integer>();
    }

    /**
     * Stays false once the range is passed, until reset.
     */
    public final boolean moveNext()
    {
        if (position < maxValue)
        {
            position++;
            return true;
        }

        position = (long) maxValue + 1;
        return false;
    }

    public final void reset()
    {
        position = (long) minValue - 1;
    }

    @Override
    public final void dispose()
    {
    }
}
