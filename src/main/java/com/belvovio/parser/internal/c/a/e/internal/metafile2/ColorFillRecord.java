/*
 * Holds one color, set by the constructor or by the inherited read. Render gives it to the
 * renderer as the text color, then defers to the inherited render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import java.awt.Color;

public final class ColorFillRecord extends ColorRecordBase
{

    /**
     * Leaves color null until read fills it from the record data.
     */
    public ColorFillRecord()
    {
    }

    public ColorFillRecord(Color color)
    {
        super(color);
    }

    @Override
    public int getRecordType()
    {
        return 521;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setTextColor(color);
        super.render(renderer, metafile, flags);
    }
}
