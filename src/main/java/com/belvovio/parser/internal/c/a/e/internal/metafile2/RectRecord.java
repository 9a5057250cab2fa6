/*
 * Four-short record that, when rendered, scales the window extent with its values in
 * first-to-fourth order, then defers to the inherited render.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class RectRecord extends QuadShortRecordBase
{
    @Override
    public int getRecordType()
    {
        return 1040;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        // Argument order matches the fields, not the reversed order they are stored in.
        renderer.scaleWindowExtent(first, second, third, fourth);
        super.render(renderer, metafile, flags);
    }

}
