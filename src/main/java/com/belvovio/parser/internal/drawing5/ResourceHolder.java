/*
 * Wraps a graphics path built from four points and releases it through the dispose pattern;
 * applyEffects hands the path to a chart point adapter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.ms.System.GC;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class ResourceHolder implements IDisposable {
    private GraphicsPath2 pool = new GraphicsPath2();

    protected ResourceHolder() {
    }

    public ResourceHolder(final PointF2 p1, final PointF2 p2, final PointF2 p3, final PointF2 p4, final boolean close) {
        // Clones the shared static template, so setting the close bit does not change it for later
        // instances.
        final byte[] tp = (byte[]) ResourceHolder.template.clone();
        if (close) {
            // With close set, 0x80 is ORed into the last of the four type bytes.
            tp[3] = (byte) ((tp[3] & 0xFF) | 0x80);
        }
        this.pool = new GraphicsPath2(new PointF2[]{p1, p2, p3, p4}, tp);
    }

    @Override
    public final void dispose() {
        this.dispose(true);
        GC.suppressFinalize(this);
    }

    private boolean disposed = false;

    /**
     * The disposed flag makes repeated calls do nothing. A call with disposing false only marks
     * the holder disposed and leaves the path alone.
     */
    protected void dispose(final boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                this.pool.dispose();
            }
            this.disposed = true;
        }
    }

    private static final byte[] template = {0, 1, 1, 1};
    /**
     * Shared instance made through the protected constructor, so it keeps the path from the field
     * initializer.
     */
    public static final ResourceHolder empty = new ResourceHolder();

    public final void applyEffects(final Pen2 pen, final Paint2 paint, final ChartPointAdapter adapter) {
        // Both steps need a non-null adapter and a path with points; the path is filled first,
        // then set on the adapter.
        if (adapter != null && this.pool.getPointCount() > 0) {
            adapter.fillPath(this.pool, 0.5f);
        }
        if (adapter != null && this.pool.getPointCount() > 0) {
            adapter.setPath(this.pool);
        }
    }
}
