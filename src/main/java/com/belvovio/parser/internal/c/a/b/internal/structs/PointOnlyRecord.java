/*
 * Carries a single point as an eight-byte payload: write decodes it with ByteConverter2.readPoint
 * at the given offset, and writeRecord encodes the stored location there and returns the offset
 * just past it.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;

import java.awt.Point;
import java.io.IOException;

/**
 * The base class for records, contain location.
 */
public abstract class PointOnlyRecord extends Record
{

    protected Point location;

    @Override
    public void write(byte[] buffer,int offset,int length) throws DataFormatException2,IOException
    {
        location = ByteConverter2.readPoint(buffer,offset);
    }

    @Override
    public int getPayloadSize()
    {
        return 8;
    }

    @Override
    public int writeRecord(byte[] buffer,int offset)
    {
        ByteConverter2.writePoint(buffer,offset,location);
        // Eight bytes, the same count getPayloadSize reports.
        return offset+8;
    }
}
