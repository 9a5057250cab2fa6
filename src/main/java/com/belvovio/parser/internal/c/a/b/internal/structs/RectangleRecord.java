/*
 * Carries a single 16-byte rectangle as its payload, decoded by write through
 * ByteConverter2.readRectangle and encoded by writeRecord, which returns the offset just past it.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * The base class for rectangle records.
 */
public abstract class RectangleRecord extends Record
{
    protected Rectangle rectangle;

    @Override
    public void write(byte[] buffer, int offset, int length) throws DataFormatException2,IOException
    {
       rectangle = ByteConverter2.readRectangle(buffer, offset);
       // The offset is a local copy, so advancing it has no effect after the method returns, and
       // only rectangle changes.
       offset+=16;
    }

    @Override
    public int getPayloadSize()
    {
        return 16;
    }

    @Override
    public int writeRecord(byte[] buffer,int offset)
    {
        ByteConverter2.writeRectangle(buffer,offset,this.rectangle);
        offset+=16;
        return offset;

    }
}
