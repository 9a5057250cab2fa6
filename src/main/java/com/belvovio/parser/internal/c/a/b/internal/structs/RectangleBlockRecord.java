/*
 * Reads and writes a payload made of a 16-byte rectangle, a 4-byte size field and a RectRegion
 * block, in that order. write skips the stored size and lets a new block decode itself.
 * writeRecord regenerates the size from the block and lets the block write itself after it.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * The base class for records with a rectangle and a region block.
 */
public abstract class RectangleBlockRecord extends Record
{
    Rectangle rectangle;
    public RectRegion block;

    @Override
    public void write(byte[] buffer, int offset, int length) throws DataFormatException2,IOException
    {
       rectangle = ByteConverter2.readRectangle(buffer, offset);
       offset+=16;
       // skip the stored block size
       offset+=4;
       // Each write replaces the block with a fresh RectRegion, so data from an earlier read is
       // dropped.
       block = new RectRegion();
       block.readRegion(buffer,offset);
    }

    @Override
    public int getPayloadSize()
    {
        // Example: a block whose getDataSize is 32 gives 16 + 4 + 32 = 52. block is dereferenced
        // here, so it must already be set.
        return 16+4+block.getDataSize();
    }

    @Override
    public int writeRecord(byte[] buffer,int offset)
    {
        ByteConverter2.writeRectangle(buffer,offset,this.rectangle);
        offset+=16;
        // The size field comes from block.getDataSize() and not from the value skipped during
        // write.
        ByteConverter2.writeInt(buffer,offset,block.getDataSize());
        offset+=4;
        // The block's writeRegion supplies the final offset, so the returned position depends on
        // how many bytes it wrote.
        offset=block.writeRegion(buffer,offset);
        return offset;

    }
}
