/*
 * Four-short record that scales the viewport extent when rendered. It is either read from data or
 * built from two float scale factors.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ScaledRectRecord extends QuadShortRecordBase
{

    public ScaledRectRecord()
    {
    }

    public ScaledRectRecord(float xScale, float yScale)
    {
        // Each scale becomes a percentage over a fixed 100. For example, xScale 1.5 gives first
        // 150 and second 100. The cast truncates, so 0.333 gives 33.
        super((short)(xScale * 100F), (short)100, (short)(yScale * 100F), (short)100);
    }

    @Override
    public int getRecordType()
    {
        return 1042;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.scaleViewportExtent(first, second, third, fourth);
        super.render(renderer, metafile, flags);
    }
}
