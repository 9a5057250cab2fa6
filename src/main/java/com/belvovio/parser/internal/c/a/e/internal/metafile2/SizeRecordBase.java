/*
 * Base for records carrying a width and height, which read builds into a Dimension for subclasses
 * to hand to the renderer.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.WmfRecord2;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import java.awt.Dimension;
import java.io.IOException;

public abstract class SizeRecordBase extends WmfRecord2
{

    protected Dimension size;

    @Override
    public void read(byte data[], int offset, int length)
        throws GraphicsException, IOException
    {
        // the height is stored before the width
        offset += 2;
        // Width is read at offset + 2 and height at offset. For example, stored values 40 then 60
        // give a Dimension 60 wide and 40 tall.
        int width = BinaryReader.readShort(data, offset);
        int height = BinaryReader.readShort(data, offset - 2);
        size = new Dimension(width, height);
    }
}
