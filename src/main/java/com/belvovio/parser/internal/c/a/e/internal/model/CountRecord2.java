package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class CountRecord2 extends AbstractRecord
{
    /**
     * Initializes a new instance of the {@link CountRecord2} class.
     * @param parent The parent.
     */
    public CountRecord2(Record parent)
    {
        super(parent);
    }

    public final byte getValue()
    {
        // Reads from the low byte of the raw value, using the helper with argument 6.
        return TypeHelper.extractByte(this.getLowByte(), 6);
    }
}
