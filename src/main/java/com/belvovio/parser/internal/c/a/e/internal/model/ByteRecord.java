package com.belvovio.parser.internal.c.a.e.internal.model;

public class ByteRecord extends NibbleRecordBase
{
    /**
     * Initializes a new instance of the {@link ByteRecord} class.
     * @param parent The parent.
     */
    public ByteRecord(Record parent)
    {
        super(parent);
    }

    public final byte getValue()
    {
        // Takes part of the nibble from bits 8 to 11 of the raw value, using the helper with
        // argument 6.
        return com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.extractByte(this.getHighNibble(), 6);
    }
}
