/*
 * Handles line items of a path. Once a line's end lies at least ctx.startY from the subpath start,
 * it emits a line to that end, switches the rest of the path to pass-through, and may rotate the
 * fill path taken from zoom by an angle from computeArcAngle. Line items are routed through
 * processArcSegment.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;

public class ArcRotationProcessor extends AbstractSegmentTracer {
    public ArcRotationProcessor(StrokeInfo context, ShapeOutline style) {
        super(context, style);
    }

    @Override
    protected GraphicsPath2 createPath() {
        return zoom.getFillPath();
    }

    @Override
    protected TraceContext createContext2() {
        return new TraceContext();
    }

    @Override
    protected void processArcSegment(TraceContext ctx) {
        float points0 = ctx.points[0];
        float points1 = ctx.points[1];
        float lastX = ctx.currentX;
        float lastY = ctx.currentY;

        // Distance from the subpath start to this segment's end, checked first against zoom's
        // scale times the pen width, then against ctx.startY.
        double ipBeyond = GeometryUtil.distance(ctx.lastX, ctx.lastY, points0, points1);
        // Short segments only advance the pen; for example, scale 2 and width 1.5 ignore any end
        // closer than 3. Ends at least that far but still below ctx.startY are ignored as well.
        if (ipBeyond < zoom.getScale() * transform.getWidth()) {
            // segment shorter than the scaled pen width: nothing to do
        } else if (ipBeyond == ctx.startY) {
            ctx.outline.clear();
            ctx.outline.pushLast(PathItem.lineTo(points0, points1));
            ctx.changed = true;
        } else if (ipBeyond > ctx.startY) {
            ctx.outline.pushLast(PathItem.lineTo(points0, points1));
            ctx.changed = true;

            // Skips the rotation while the pen is still at the subpath start, as for the first
            // line after a move.
            if (ctx.lastX != lastX || ctx.lastY != lastY) {
                float val = computeArcAngle(ctx, lastX, lastY, points0, points1);
                if (val != 0f) {
                    TransformMatrix tm = new TransformMatrix();
                    // val is treated as radians and converted, since rotate3 receives degrees.
                    tm.rotate3((float) Math.toDegrees(val));

                    // rotate fill path
                    GraphicsPath2 path = zoom.getFillPath();
                    path.transform(tm);

                    // Caching zoom makes buildResult report it as the result's style.
                    ctx.cachedFrame = zoom;
                }
            }
        }

        // Runs in every branch so the next segment starts from this end point.
        setCurrentPoint(ctx, points0, points1);
    }

    @Override
    protected void processLine(TraceState ctx) {
        // The cast requires the state given to the base loop to be a TraceContext.
        processArcSegment((TraceContext) ctx);
    }

    @Override
    public ProcessResult process(PathData source) {
        return super.process(source);
    }
}
