/*
 * Bounds record whose render passes its inherited value to the renderer's clipRect with mode 1,
 * then defers to the inherited render. It differs from FourArgRecord only in that mode and in its
 * type code.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.BoundsRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class OneArgRecord extends BoundsRecord
{
    @Override
    public int getRecordType()
    {
        return 0x416;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.clipRect(value, 1);
        super.render(renderer, metafile, flags);
    }
}
