package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class ArrayRecord extends ObjectRecordBase
{
    /**
     * Initializes a new instance of the {@link ArrayRecord} class.
     * @param parent The parent.
     */
    public ArrayRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Returns a value indicating whether this instance is flagged.
     */
    public final boolean isFlagged()
    {
        // Tests only bit 7 of the raw value.
        return (this.getRawValue() & 0x80) > 0; //0x0080
    }

    public final short getValue()
    {
        // Clears bit 15 only, so bit 7 is still part of this value; for example 0x8081 gives
        // 0x0081.
        return (short)(this.getRawValue() & 0x7FFF);
    }

    private Rectangle2[] items;

    public final void setItems(Rectangle2[] value)
    {
        this.items = value;
    }
}
