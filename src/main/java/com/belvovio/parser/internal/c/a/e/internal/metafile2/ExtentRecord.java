/*
 * Point record whose render shifts the renderer's clip region by the stored x and y, then hands
 * off to the inherited render with the same arguments.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ExtentRecord extends PointRecordBase
{
    @Override
    public int getRecordType()
    {
        return 0x220;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        // The renderer is updated before the inherited render runs, so anything done there follows
        // the shift.
        renderer.offsetClipRegion(point.x, point.y);
        super.render(renderer, metafile, flags);
    }
}
