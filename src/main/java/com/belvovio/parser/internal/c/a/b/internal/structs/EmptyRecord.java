/*
 * Supplies the no-payload record behavior: write reads nothing, the payload size is zero, and
 * writeRecord writes nothing and returns the offset it was given.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;

import java.io.IOException;

/**
 * The base class for parameterless records.
 */
public abstract class EmptyRecord extends Record
{


    @Override
    public void write(byte[] buffer,int offset,int length) throws DataFormatException2,IOException
    {

    }

    @Override
    public int getPayloadSize()
    {
        return 0;
    }

    @Override
    public int writeRecord(byte[] buffer,int offset)
    {
        // Returning the offset unchanged lets a caller chaining writeRecord calls continue at the
        // same position.
        return offset;
    }
}
