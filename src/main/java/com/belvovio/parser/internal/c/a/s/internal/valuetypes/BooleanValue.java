package com.belvovio.parser.internal.c.a.s.internal.valuetypes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueBase;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Represents a boolean value.
*/
public final class BooleanValue extends ValueBase
{
    private boolean value;

    /**
     Initializes a new instance of the BooleanValue class.

     @param value The value.
    */
    public BooleanValue(boolean value)
    {
        this.setValue(value);
    }

    /**
     Initializes a new instance of the <see cref="BooleanValue"/> class.
    */
    public BooleanValue()
    {
        this(false);
    }

    /**
     Initializes a new instance of the <see cref="BooleanValue"/> class.

     @param value The value.
    */
    public BooleanValue(String value)
    {
        if (StringHelper.isNullOrEmpty(value))
        {
            throw new ArgumentNullException("value");
        }

        this.setValue(BooleanHelper.parse(value));
    }

    /**
     Represents a value.

     <p>Property value may be one of the following: true, false</p>
     @property  Value<code>True</code> if value.
    */
    public final boolean getValue()
    {
        return value;
    }
    public final void setValue(boolean value)
    {
        this.value = value;
    }

    /**
     Returns a string that represents the current object.

     @return  A string that represents the current object.
    */
    @Override
    public String format()
    {
        return BooleanHelper.format(this.getValue());
    }
}
