/*
 * Short-valued record whose render passes its value to the renderer as the background mode, then
 * defers to the inherited render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ShortArgRecord extends ShortRecordBase
{

    public ShortArgRecord()
    {
    }

    /**
     * Sets the inherited value directly, so the record can be rendered without calling read.
     */
    public ShortArgRecord(short value)
    {
        shortValue = value;
    }

    @Override
    public int getRecordType()
    {
        return 258;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setBackgroundMode(shortValue);
        super.render(renderer, metafile, flags);
    }
}
