/*
 * Stores a key whose value part is fixed at 900097 and whose high part defaults to 2. setValue is
 * the only shown path that changes high, and it rejects any input whose value part differs.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class CompositeKey extends RecordBase
{
    private int value = 900097;
    
    private int high = 2;
    
    public final int getValue()
    {
        return this.value;
    }
    
    private void assignValue(int value)
    {
        if (value != 900097)
            throw new ArgumentOutOfRangeException("value");
        this.value = value;
    }
    
    public final int getHigh()
    {
        return this.high;
    }
    
    private void assignHigh(int value)
    {
        this.high = value;
    }
    
    // The upper 20 bits hold the fixed value, the lower 12 bits the high part.
    @Override
    public void setValue(Object value)
    {
        // The mask is a long, so a negative int's sign extension is cleared and the shifted result
        // is a plain 20-bit number. An upper part other than 900097 throws before assignHigh runs,
        // leaving both fields unchanged.
        int i = ObjectCasts.requireNonNull(value, int.class).intValue();
        assignValue((int) ((i & 4294963200L) >> 12));
        assignHigh(i & 4095);
    }
}
