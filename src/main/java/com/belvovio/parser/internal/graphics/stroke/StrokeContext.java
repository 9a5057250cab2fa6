/*
 * Holds the state shared by the marker and line listeners of one stroke: render state, closed
 * flag, pen cap values, precomputed start and end margins, three output consumers, a direction
 * calculator and the pen offset. Every field except pattern is fixed at construction. pattern
 * starts null and is filled by the first listener that handles a suitable segment.
 */
package com.belvovio.parser.internal.graphics.stroke;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.margins.DirectionCalculator;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.vendor.common.core.internal.offsets.OffsetFactory;
import com.belvovio.parser.internal.c.a.s.internal.offsets.PenOffset;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Arrow;

public class StrokeContext
{
    // fields
    final RenderState graphics;
    final boolean closed;
    final int lineCapStyle;
    final int lineJoinStyle;
    final MarginData startSegment;
    final MarginData endSegment;
    final PathConsumer startListener;
    final PathConsumer endListener;
    final PathConsumer joinListener;
    final DirectionCalculator lineBuilder;
    final PenOffset transform;
    Arrow.ArrowSide pattern = null;

    // constructors
    public StrokeContext(
            RenderState graphics,
            GraphicsPath2 path,
            boolean closed,
            MarginData startSegment,
            MarginData endSegment,
            PathConsumer startListener,
            PathConsumer endListener,
            PathConsumer joinListener)
    {
        this.graphics = graphics;
        this.closed = closed;

        final Pen2 pen = graphics.getPen().getPen2();
        // The pen's start and end caps land in lineCapStyle and lineJoinStyle, which the listeners
        // read as the start and end cap values.
        this.lineCapStyle = pen.getStartCap();
        this.lineJoinStyle = pen.getEndCap();

        this.startSegment = startSegment;
        this.endSegment = endSegment;
        this.startListener = startListener;
        this.endListener = endListener;
        this.joinListener = joinListener;
        this.lineBuilder = new DirectionCalculator();
        // Offset for the whole pen and path, separate from the start and end offsets the
        // dispatcher uses when building the margins.
        this.transform = OffsetFactory.createOffset(graphics.getPen(), path);
    }
}
