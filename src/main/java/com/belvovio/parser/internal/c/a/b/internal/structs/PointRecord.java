/*
 * Carries one point as an eight-byte payload, decoded by write and encoded by writeRecord, which
 * returns the offset after it. setLocation lets a caller supply the point before serializing
 * instead of reading it from a buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;

import java.awt.Point;
import java.io.IOException;

/**
 * The base class for records, contain location.
 */
public abstract class PointRecord extends Record
{

    protected Point location;

    @Override
    public void write(byte[] buffer, int offset, int length) throws DataFormatException2,IOException
    {
        location = ByteConverter2.readPoint(buffer, offset);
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
        return offset+8;
    }

    /**
     * The reference is stored as given, and writeRecord serializes whatever point is held when it
     * runs.
     */
    public void setLocation(Point point)
    {
        this.location=point;
    }


}
