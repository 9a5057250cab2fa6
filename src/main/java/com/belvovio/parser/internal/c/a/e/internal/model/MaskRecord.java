package com.belvovio.parser.internal.c.a.e.internal.model;

public class MaskRecord extends AbstractRecord
{
    /**
     * Initializes a new instance of the {@link MaskRecord} class.
     * @param parent The parent.
     */
    public MaskRecord(Record parent)
    {
        super(parent);
    }

    public final short getMask()
    {
        // Keeps the low 12 bits; for example 0xF123 gives 0x0123.
        return (short) ((this.getRawValue() & 0x0FFF));
    }
}
