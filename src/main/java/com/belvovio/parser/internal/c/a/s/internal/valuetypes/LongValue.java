package com.belvovio.parser.internal.c.a.s.internal.valuetypes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Represents a LongValue object.
*/
public final class LongValue extends ValueBase
{
    private long value;

    /**
     Initializes a new instance of the LongValue class.

     @param value The value.
    */
    public LongValue(String value)
    {
        if (StringHelper.isNullOrEmpty(value))
        {
            throw new ArgumentNullException("value");
        }

        this.setValue(Int64Helper2.parse(value));
    }

    /**
     Represents a value.

     @property  Value
    */
    public final long getValue()
    {
        return value;
    }
    public final void setValue(long value)
    {
        this.value = value;
    }

    @Override
    public String format()
    {
        return Int64Helper2.format(this.getValue());
    }
}
