/*
 * Bounds record whose render passes its inherited value to the renderer's clipRect with mode 4,
 * then defers to the inherited render. It differs from OneArgRecord only in that mode and in its
 * type code.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.BoundsRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class FourArgRecord extends BoundsRecord
{
    @Override
    public int getRecordType()
    {
        return 0x415;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.clipRect(value, 4);
        super.render(renderer, metafile, flags);
    }

}
