/*
 * Short-valued record whose render sets the renderer's raster operation from its value, then
 * defers to the inherited render. It is either read from data or built with a value.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ShortRecordN extends ShortRecordBase
{
    public ShortRecordN()
    {
    }

    /**
     * Sets the inherited value directly, so no read is needed before rendering.
     */
    public ShortRecordN(short value)
    {
        shortValue = value;
    }

    @Override
    public int getRecordType()
    {
        return 260;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setRasterOperation(shortValue);
        super.render(renderer, metafile, flags);
    }
}
