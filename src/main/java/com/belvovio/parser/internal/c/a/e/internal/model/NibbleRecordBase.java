/*
 * Abstract Record base that gives subclasses the high nibble of the raw value.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public abstract class NibbleRecordBase extends Record
{
    protected NibbleRecordBase(Record parent)
    {
        super(parent);
    }

    /**
     * Gets bits 8-11 of the raw value.
     */
    final byte getHighNibble()
    {
        // For a raw value of 0x0A35, masking gives 0x0A00 and the shift gives 10.
        return (byte)((this.getRawValue() & 0x0F00) >> 8);
    }
}
