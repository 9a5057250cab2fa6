/*
 * Point record that moves the window origin by its stored x and y when rendered, then hands off to
 * the inherited render with the same renderer, metafile and flags.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.PointRecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PairRecord extends PointRecordBase
{
    @Override
    public int getRecordType()
    {
        return 527;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.offsetWindowOrigin(point.x, point.y);
        super.render(renderer, metafile, flags);
    }

}
