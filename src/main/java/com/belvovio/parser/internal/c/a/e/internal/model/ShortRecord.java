package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class ShortRecord extends NibbleRecordBase
{
    /**
     * Initializes a new instance of the {@link ShortRecord} class.
     * @param parent The parent.
     */
    public ShortRecord(Record parent)
    {
        super(parent);
    }

    public final byte getValue()
    {
        // Takes part of the nibble from bits 8 to 11 of the raw value, using the helper with
        // argument 6.
        return TypeHelper.extractByte(this.getHighNibble(), 6);
    }
}
