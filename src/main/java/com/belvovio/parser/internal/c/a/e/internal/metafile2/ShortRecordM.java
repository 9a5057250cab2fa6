/*
 * Short-valued record that sets the renderer's polygon fill mode from its value, then defers to
 * the inherited render with the same arguments.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ShortRecordM extends ShortRecordBase
{
    @Override
    public int getRecordType()
    {
        return 262;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setPolyFillMode(shortValue);
        super.render(renderer, metafile, flags);
    }
}
