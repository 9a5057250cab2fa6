package com.belvovio.parser.internal.c.a.e.internal.model;

/**
 * A record whose raw value packs an enabled flag in bit 0 and an entry type above it.
 */
public class FlagsRecord extends AbstractRecord
{
    /**
     * Initializes a new instance of the {@link FlagsRecord} class.
     * @param parent The parent.
     */
    public FlagsRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Gets the entry type.
     */
    public final byte getType2()
    {
        // Bits 1 to 7 shifted down; for example a raw value of 0x0B gives type 5.
        return (byte)((this.getRawValue() & 0xFE) >> 1);
    }

    /**
     * Returns a value indicating whether this instance is enabled.
     */
    public final boolean isEnabled()
    {
        return this.hasFlag(0); // 0x0001
    }
}
