/*
 * Point record that moves the viewport origin by its stored x and y when rendered, then defers to
 * the inherited render. It can be built empty, for read to fill, or directly from coordinates.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class OffsetRecord extends PointRecordBase
{

    public OffsetRecord()
    {
    }

    /**
     * Hands both coordinates to the PointRecordBase constructor, so no read is needed before
     * rendering.
     */
    public OffsetRecord(int x, int y)
    {
        super(x, y);
    }

    @Override
    public int getRecordType()
    {
        return 529;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.offsetViewportOrigin(point.x, point.y);
        super.render(renderer, metafile, flags);
    }
}
