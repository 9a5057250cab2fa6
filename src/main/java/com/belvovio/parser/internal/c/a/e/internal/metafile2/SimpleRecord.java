/*
 * Record with no payload whose render asks the renderer to save its state, then defers to the
 * inherited render. ShortRecord's restoreState call is the matching step that takes a value.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.RecordBase;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class SimpleRecord extends RecordBase
{

    @Override
    public int getRecordType()
    {
        return 30;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.saveState();
        super.render(renderer, metafile, flags);
    }
}
