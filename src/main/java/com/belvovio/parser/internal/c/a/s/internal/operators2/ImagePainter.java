/*
 * Renders arc records passed in by ArcRenderer as two pen strokes on the state's surface: a
 * straight segment from the state's shape start to the arc's start point, then the arc inside the
 * bounding rectangle using the two sweep values.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.ArcRenderer;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;

/**
 * Draws a line to the arc start and then the arc with the current pen.
 */
public class ImagePainter extends ArcRenderer {

    public ImagePainter(RecordHandler delegate) {
        super(delegate);
    }

    @Override
    protected void drawArc(Rectangle2 rect, PointF2 start, float sweepAngle, float gradeSweep, GraphicsState2 state) {
        GraphicsContext graphics = (GraphicsContext) state.getSurface();
        // The pen is passed without a null check, and the shape start is converted from Point2 to
        // PointF2 so both ends of the segment are float points.
        graphics.drawLineSegment(state.getPen(), Point2.of(state.getShapeStart()).toPointF2(), start.copy());

        graphics.drawRectAt(state.getPen(), rect.toRect(), sweepAngle, gradeSweep);
    }
}
