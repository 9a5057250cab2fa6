/*
 * Holds one 16-bit value, read from the two bytes at offset. Render passes it to the renderer's
 * restoreState, then defers to the inherited render. It repeats ShortRecordBase's field and read
 * instead of extending that class.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.WmfRecord2;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import java.io.IOException;

public final class ShortRecord extends WmfRecord2
{
    /**
     * Stays 0 until read runs, since no constructor sets it.
     */
    short shortValue;

    @Override
    public void read(byte data[], int offset, int length)
        throws GraphicsException, IOException
    {
        // Only two bytes at offset are read and length goes unused.
        shortValue = BinaryReader.readShort(data, offset);
    }

    @Override
    public int getRecordType()
    {
        return 295;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.restoreState(shortValue);
        super.render(renderer, metafile, flags);
    }
}
