package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class ScaleRecord extends ObjectRecordBase
{
    /**
     * Initializes a new instance of the {@link ScaleRecord} class.
     * @param parent The parent.
     */
    public ScaleRecord(Record parent)
    {
        super(parent);
    }

    public final int getValue()
    {
        // Reads from the low byte of the raw value as an int, using the helper with argument 6.
        return TypeHelper.extractInt(this.getLowByte(), 6);
    }

    /**
     * Stored as given; no range is checked.
     */
    private float ratio;

    public final float getRatio()
    {
        return this.ratio;
    }

    public final void setRatio(float value)
    {
        this.ratio = value;
    }
}
