/*
 * Size record that sets the renderer's viewport extent from its Dimension when rendered, then
 * hands off to the inherited render with the same arguments.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class SizeRecordB extends SizeRecordBase
{
    @Override
    public int getRecordType()
    {
        return 526;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setViewportExtent(size);
        super.render(renderer, metafile, flags);
    }

}
