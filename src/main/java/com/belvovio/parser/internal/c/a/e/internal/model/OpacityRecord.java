package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.exceptions.ArgumentOutOfRangeException;

public class OpacityRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link OpacityRecord} class.
     * @param parent The parent.
     */
    public OpacityRecord(Record parent)
    {
        super(parent);
    }

    private int opacity;

    public final int getOpacity()
    {
        return this.opacity;
    }

    public final void setOpacity(int value)
    {
        // Only the upper bound is checked: values above 63 throw, while negative values are
        // accepted.
        if (value > 0x003F)
            throw new ArgumentOutOfRangeException("value");

        this.opacity = value;
    }
}
