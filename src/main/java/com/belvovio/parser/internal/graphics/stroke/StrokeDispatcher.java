/*
 * Sends each path command and segment notification to both a marker listener and a line listener
 * that share one StrokeContext. The constructor first works out the stroke's start and end
 * margins. It prefers explicit points from the graphics state and otherwise walks a flattened path
 * forward or backward. It then builds the context from those margins. Every call reaches the
 * marker listener first, so for straight segments that listener fills the shared pattern.
 */
package com.belvovio.parser.internal.graphics.stroke;

import com.belvovio.parser.internal.c.a.s.internal.paths3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.common.core.internal.offsets.OffsetFactory;
import com.belvovio.parser.internal.c.a.s.internal.offsets.PenOffset;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.margins.PathCursor;
import com.belvovio.parser.internal.c.a.s.internal.margins.ReversedPathCursor;
import com.belvovio.parser.internal.c.a.s.internal.path.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.path.SegmentListener;

public class StrokeDispatcher implements SegmentListener, PathConsumer
{
    // fields
    private final MarkerSegmentListener markerListener;
    private final LineSegmentListener lineListener;

    // constructors
    public StrokeDispatcher(
            RenderState graphics,
            GraphicsPath2 path,
            boolean closed,
            GraphicsState2 state,
            PathConsumer startListener,
            PathConsumer endListener,
            PathConsumer joinListener)
    {
        // A state path with zero or one entries is replaced by one built from the graphics path
        // before the margins are computed.
        Path2 flatPath = state.getPath();
        if (flatPath.size() <= 1)
            flatPath = PathBuilder.buildPath(path);

        MarginData startSegment = this.createStartSegment(graphics, path, state, flatPath);
        MarginData endSegment = this.createEndSegment(graphics, path, state, flatPath);
        StrokeContext context = new StrokeContext(
                graphics,
                path,
                closed,
                startSegment,
                endSegment,
                startListener,
                endListener,
                joinListener);

        // Both listeners receive the same context, so the pattern set by one is seen by the other.
        this.markerListener = new MarkerSegmentListener(context);
        this.lineListener = new LineSegmentListener(context);
    }

    private MarginData createStartSegment(RenderState graphics, GraphicsPath2 path, GraphicsState2 state, Path2 flatPath)
    {
        // Uses the pen's start offset. With a current point in the state, the margin comes from
        // the start and current points; otherwise a forward PathCursor scans the flattened path.
        PenOffset transform = OffsetFactory.createStartOffset(graphics.getPen(), path);
        if (state.getCurrentPoint() != null)
            return MarginData.create(transform, state.getStartPoint(), state.getCurrentPoint());

        return new PathCursor(transform).computeMargin(flatPath);
    }

    private MarginData createEndSegment(RenderState graphics, GraphicsPath2 path, GraphicsState2 state, Path2 flatPath)
    {
        // End counterpart: it uses the control and end points when an end point exists, else a
        // ReversedPathCursor reads the flattened path from its end.
        PenOffset transform = OffsetFactory.createEndOffset(graphics.getPen(), path);
        if (state.getEndPoint() != null)
            return MarginData.create(transform, state.getControlPoint(), state.getEndPoint());

        return new ReversedPathCursor(transform).computeMargin(flatPath);
    }

    // PathConsumer
    @Override
    public void moveTo(float x, float y)
    {
        // Both listeners need identical points, because each compares its own start and current
        // points against the context margins.
        this.markerListener.moveTo(x, y);
        this.lineListener.moveTo(x, y);
    }

    @Override
    public void lineTo4(float x, float y)
    {
        this.markerListener.lineTo4(x, y);
        this.lineListener.lineTo4(x, y);
    }

    @Override
    public void quadTo4(float ctrlX, float ctrlY, float x, float y)
    {
        this.markerListener.quadTo4(ctrlX, ctrlY, x, y);
        this.lineListener.quadTo4(ctrlX, ctrlY, x, y);
    }

    @Override
    public void curveTo4(float ctrlX1, float ctrlY1, float ctrlX2, float ctrlY2, float x, float y)
    {
        this.markerListener.curveTo4(ctrlX1, ctrlY1, ctrlX2, ctrlY2, x, y);
        this.lineListener.curveTo4(ctrlX1, ctrlY1, ctrlX2, ctrlY2, x, y);
    }

    @Override
    public void closePath4()
    {
        this.markerListener.closePath4();
        this.lineListener.closePath4();
    }

    @Override
    public void done()
    {
        this.markerListener.done();
        this.lineListener.done();
    }

    // SegmentListener
    @Override
    public void onSegment(PathWriter writer, boolean last)
    {
        // Both listeners clear their first flags on the first call, so writer and last must match
        // the commands just sent.
        this.markerListener.onSegment(writer, last);
        this.lineListener.onSegment(writer, last);
    }
}
