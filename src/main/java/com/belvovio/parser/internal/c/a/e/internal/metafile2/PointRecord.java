/*
 * Point record that moves the renderer's current position to its stored x and y, then defers to
 * the inherited render. It can be built empty, for read to fill, or from coordinates.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PointRecord extends PointRecordBase
{

    public PointRecord()
    {
    }

    /**
     * Hands both coordinates to the PointRecordBase constructor, so the record can be rendered
     * without reading.
     */
    public PointRecord(int x, int y)
    {
        super(x, y);
    }

    @Override
    public int getRecordType()
    {
        return 532;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.moveTo(point.x, point.y);
        super.render(renderer, metafile, flags);
    }
}
