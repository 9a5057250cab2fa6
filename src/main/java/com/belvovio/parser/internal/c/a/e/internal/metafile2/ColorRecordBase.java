/*
 * Base for records that carry a single color, which subclasses read from the package-private field
 * when they render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.WmfRecord2;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import java.awt.Color;
import java.io.IOException;

public abstract class ColorRecordBase extends WmfRecord2
{

    /**
     * Null when the no-argument constructor was used and read has not run yet.
     */
    Color color;

    protected ColorRecordBase()
    {
    }

    public ColorRecordBase(Color color)
    {
        this.color = color;
    }

    @Override
    public void read(byte data[], int offset, int length)
        throws GraphicsException, IOException
    {
        // Only the color at offset is decoded and length goes unused, so the caller must make sure
        // enough bytes remain.
        color = BinaryReader.readColor(data, offset);
    }
}
