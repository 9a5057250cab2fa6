/*
 * Point record whose render sets the viewport origin to its stored point, then defers to the
 * inherited render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ValueRecordB extends PointRecordBase
{
    @Override
    public int getRecordType()
    {
        return 525;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        // Passes the point object itself, matching SingleArgRecord's window-origin call.
        renderer.setViewportOrigin(point);
        super.render(renderer, metafile, flags);
    }

}
