/*
 * Point record whose render sets the window origin to its stored point, then defers to the
 * inherited render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class SingleArgRecord extends PointRecordBase
{
    @Override
    public int getRecordType()
    {
        return 0x20b;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        // Passes the point object itself rather than separate x and y values as the offset records
        // do.
        renderer.setWindowOrigin(point);
        super.render(renderer, metafile, flags);
    }
}
