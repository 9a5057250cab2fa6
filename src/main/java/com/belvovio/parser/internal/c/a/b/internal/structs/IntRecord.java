/*
 * Carries one four-byte integer as a record's payload: write decodes it from the buffer at the
 * given offset, writeRecord encodes the current value and returns the next free offset, and
 * setValue replaces the value between the two.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;

import java.io.IOException;

/**
 * The base class for records, contain integer.
 */
public abstract class IntRecord extends Record
{

    protected int value;

    @Override
    public void write(byte[] buffer,int offset,int length) throws DataFormatException2,IOException
    {
        value = ByteConverter2.readInt(buffer, offset);
    }

    @Override
    public int getPayloadSize()
    {
        return 4;
    }


    @Override
    public int writeRecord(byte[] buffer,int offset)
    {
       ByteConverter2.writeInt(buffer,offset,this.value);
       // Advances by the same four bytes that getPayloadSize reports, so chained writes stay
       // aligned.
       return offset+4;
    }

    /**
     * Sets the int value
     *
     * @param value The value.
     */
    public void setValue(int value)
    {
        this.value = value;
    }
}
