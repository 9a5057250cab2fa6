package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.Array;

public class ListRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link ListRecord} class.
     * @param parent The parent.
     */
    public ListRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Returns a value indicating whether this instance is enabled.
     */
    public final boolean isEnabled()
    {
        // Bit 14 of the raw value.
        return this.hasFlag(14);// 0x4000
    }

    /**
     * Returns a value indicating whether this instance is hidden.
     */
    public final boolean isHidden()
    {
        // Bit 11 of the raw value.
        return this.hasFlag(11);// 0x0800
    }

    /**
     * The count and the values are set separately; nothing checks that they match.
     */
    private int count;

    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int value)
    {
        this.count = value;
    }

    private Array values;

    public final Array getValues()
    {
        return this.values;
    }

    public final void setValues(Array value)
    {
        this.values = value;
    }
}
