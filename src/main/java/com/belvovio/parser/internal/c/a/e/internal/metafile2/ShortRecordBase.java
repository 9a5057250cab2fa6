/*
 * Base for records carrying one 16-bit value. Subclasses use shortValue when rendering, and some
 * constructors set it directly.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.WmfRecord2;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import java.io.IOException;

abstract class ShortRecordBase extends WmfRecord2
{
    short shortValue;

    @Override
    public void read(byte data[], int offset, int length)
        throws GraphicsException, IOException
    {
        // Only two bytes at offset are read and length goes unused.
        shortValue = BinaryReader.readShort(data, offset);
    }
}
