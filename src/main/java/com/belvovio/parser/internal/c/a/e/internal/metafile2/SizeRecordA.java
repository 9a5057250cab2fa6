/*
 * Size record that sets the renderer's window extent from its Dimension when rendered, then defers
 * to the inherited render. It also exposes that Dimension.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import java.awt.Dimension;

public final class SizeRecordA extends SizeRecordBase
{
    @Override
    public int getRecordType()
    {
        return 524;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setWindowExtent(size);
        super.render(renderer, metafile, flags);
    }

    /**
     * Returns the stored Dimension itself, so changes the caller makes also change what render
     * passes on. It is null until read runs.
     */
    public Dimension getSize()
    {
        return size;
    }

}
