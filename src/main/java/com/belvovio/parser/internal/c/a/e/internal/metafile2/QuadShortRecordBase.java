/*
 * Base for records holding four 16-bit values, which subclasses pass to the renderer in
 * first-to-fourth order. The data stores them in reverse, so read assigns fourth first.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.WmfRecord2;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import java.io.IOException;

abstract class QuadShortRecordBase extends WmfRecord2
{
    /**
     * All four fields stay 0 when the no-argument constructor is used and read has not run.
     */
    short first;
    short second;
    short third;
    short fourth;

    protected QuadShortRecordBase()
    {
    }

    protected QuadShortRecordBase(short first, short second, short third, short fourth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void read(byte data[], int offset, int length)
        throws GraphicsException, IOException
    {
        // the values are stored in reverse order
        fourth = BinaryReader.readShort(data, offset);
        // Each value takes two bytes, so read spans offset to offset + 8. For example, the bytes
        // at offset + 6 become first.
        offset += 2;
        third = BinaryReader.readShort(data, offset);
        offset += 2;
        second = BinaryReader.readShort(data, offset);
        offset += 2;
        first = BinaryReader.readShort(data, offset);
        offset += 2;
    }
}
