/*
 * Receives a centerline path as PathSink calls and routes each call through one of three
 * renderers, chosen by a small state machine. Every call is also echoed unchanged to the stroke
 * sink. Each configured alignment becomes a StrokeSegment with left and right outline buffers,
 * which are filled through the append and stroke-side methods, as RoundJoin does.
 * strokeAllSegments then writes each segment's buffers to the output, clears them and signals the
 * sink, so it has to come after the path calls it is meant to flush.
 */
package com.belvovio.parser.internal.stroke;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathFeeder;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.outline.Outline;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignment;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignmentFactory;
import com.belvovio.parser.internal.c.a.e.internal.stroke.ClosedPathRenderer;
import com.belvovio.parser.internal.c.a.e.internal.stroke.OpenPathRenderer;
import com.belvovio.parser.internal.c.a.e.internal.stroke.SimplePathRenderer;
import com.belvovio.parser.internal.c.a.e.internal.stroke.StrokeTarget;
import com.belvovio.parser.internal.join.JoinHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stroke outlining engine: converts a centerline path into a stroked outline by creating offset (left/right)
 * paths for each segment and applying joins at corners.
 *
 * @see StrokeSink
 * @see StrokeSegment
 */
public class StrokeOutline implements PathSink {
    private final Pen2 settings;
    private final float strokeWidth;
    private final boolean closed;
    private final PathSink output;
    private final StrokeSink sink;
    /**
     * Shared scratch state, including corner and end points, that join handlers read. One instance
     * serves all segments.
     */
    private final StrokeState segmentState;
    private final List<StrokeSegment> segments;
    private final boolean singleSegment;

    private StrokeTarget current;

    private final SimplePathRenderer lineState;
    private final OpenPathRenderer offsetState;
    private final ClosedPathRenderer drawState;

    /**
     * segments and joins are paired by index and must have equal length, which is checked only by
     * the assert. With one segment, that alignment also goes into the shared state; with several,
     * a centered alignment built from the style is stored there instead.
     */
    public StrokeOutline(StrokeStyle style, boolean closed, PathSink output, StrokeSink sink, List<PathAlignment> segments, List<JoinHandler> joins) {
        settings = style.getState();
        strokeWidth = style.getState().getWidth();
        this.closed = closed;
        this.output = output;
        this.sink = sink;
        segmentState = new StrokeState();

        this.segments = new ArrayList<StrokeSegment>(segments.size());
        assert segments.size() == joins.size();

        for (int i = 0; i < segments.size(); i++) {
            PathAlignment segment = segments.get(i);
            JoinHandler join = joins.get(i);

            this.segments.add(new StrokeSegment(segment, join));
        }

        this.singleSegment = (this.segments.size() == 1);
        if (singleSegment) {
            segmentState.segment = segments.get(0);
        } else {
            segmentState.segment = PathAlignmentFactory.createCentered(style);
        }

        lineState = new SimplePathRenderer(this);
        offsetState = new OpenPathRenderer(this);
        drawState = new ClosedPathRenderer(this);
        // Starts in the line state, the same state that closePath3 and finish return to.
        current = lineState;
    }

    /**
     * Each command goes to the renderer that was current before it, and then the state advances. A
     * move switches to OpenPathRenderer and any drawing command to ClosedPathRenderer. So the
     * first drawing command after a move is handled by the open renderer, and later ones by the
     * closed renderer.
     */
    @Override
    public void moveTo(float x, float y) {
        current.moveTo(x, y);

        current = offsetState;
        // The sink receives the raw centerline coordinates, after the renderer has run.
        sink.moveTo(x, y);
    }

    @Override
    public void lineTo3(float x1, float y1) {
        current.lineTo3(x1, y1);

        current = drawState;
        sink.lineTo3(x1, y1);
    }

    @Override
    public void quadTo3(float x1, float y1, float x2, float y2) {
        current.quadTo3(x1, y1, x2, y2);

        current = drawState;
        sink.quadTo3(x1, y1, x2, y2);
    }

    @Override
    public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
        current.curveTo3(x1, y1, x2, y2, x3, y3);

        current = drawState;
        sink.curveTo3(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Close and finish both return to the line state, so the next subpath begins from the same
     * starting state as the first.
     */
    @Override
    public void closePath3() {
        current.closePath3();

        current = lineState;
        sink.closePath3();
    }

    @Override
    public void finish() {
        current.finish();

        current = lineState;
        sink.finish();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isSingleSegment() {
        return singleSegment;
    }

    public boolean isClosed() {
        return closed;
    }

    public StrokeState getSegmentState() {
        return segmentState;
    }

    public List<StrokeSegment> getSegments() {
        return segments;
    }

    public void strokeLeftForward(StrokeSegment segment, PointF2 start) {
        strokeSideForward(segment.leftPath, start);
    }

    public void strokeRightForward(StrokeSegment segment, PointF2 start) {
        strokeSideForward(segment.rightPath, start);
    }

    public void strokeLeftBackward(StrokeSegment segment, PointF2 start) {
        strokeSideBackward(segment.leftPath, start);
    }

    public void strokeRightBackward(StrokeSegment segment, PointF2 start) {
        strokeSideBackward(segment.rightPath, start);
    }

    public void appendLeftMove(StrokeSegment segment, float x, float y) {
        segment.leftPath.add(OutlineSegment.moveTo(x, y));
    }

    public void appendLeftLine(StrokeSegment segment, float x, float y) {
        segment.leftPath.add(OutlineSegment.lineTo(x, y));
    }

    public void appendRightLine(StrokeSegment segment, float x, float y) {
        segment.rightPath.add(OutlineSegment.lineTo(x, y));
    }

    /**
     * true writes to rightPath and false to leftPath. The quad and curve variants below follow the
     * same rule.
     */
    public void appendLineSide(StrokeSegment segment, float x, float y, boolean right) {
        if (right) {
            appendRightLine(segment, x, y);
        } else {
            appendLeftLine(segment, x, y);
        }
    }

    public void appendLeftQuad(StrokeSegment segment, float x1, float y1, float x2, float y2) {
        segment.leftPath.add(OutlineSegment.quadTo(x1, y1, x2, y2));
    }

    public void appendQuadSide(StrokeSegment segment, float x1, float y1, float x2, float y2, boolean right) {
        if (right) {
            appendRightQuad(segment, x1, y1, x2, y2);
        } else {
            appendLeftQuad(segment, x1, y1, x2, y2);
        }
    }

    public void appendRightQuad(StrokeSegment segment, float x1, float y1, float x2, float y2) {
        segment.rightPath.add(OutlineSegment.quadTo(x1, y1, x2, y2));
    }

    public void appendLeftCurve(StrokeSegment segment, float x1, float y1, float x2, float y2, float x3, float y3) {
        segment.leftPath.add(OutlineSegment.curveTo(x1, y1, x2, y2, x3, y3));
    }

    public void appendRightCurve(StrokeSegment segment, float x1, float y1, float x2, float y2, float x3, float y3) {
        segment.rightPath.add(OutlineSegment.curveTo(x1, y1, x2, y2, x3, y3));
    }

    public void appendCurveSide(StrokeSegment segment, float x1, float y1, float x2, float y2, float x3, float y3, boolean right) {
        if (right) {
            appendRightCurve(segment, x1, y1, x2, y2, x3, y3);
        } else {
            appendLeftCurve(segment, x1, y1, x2, y2, x3, y3);
        }
    }

    public void appendLeftClose(StrokeSegment segment) {
        segment.leftPath.add(OutlineSegment.close());
    }

    /**
     * Finishes only the output; the stroke sink is ended separately in strokeAllSegments.
     */
    public void finishOutput() {
        output.finish();
    }

    /**
     * For each segment, the left path is emitted as a fill and the right path as a stroke, the
     * stroke only for open outlines. Both paths are cleared, and an open outline also gets a close
     * on the output. A closed outline's right path is discarded without being emitted. endStroke
     * is sent once after the loop, even when there are no segments.
     */
    public void strokeAllSegments() {
        for (StrokeSegment segment : segments) {
            fillSegment(segment);
            strokeSegment(segment);
            closeInnerSide();
        }

        sink.endStroke();
    }

    /**
     * Moves the start of the first outline piece to the join point. When that piece has type 2 and
     * another piece follows, the second piece's start is moved too. An empty outline is left
     * unchanged.
     */
    private void strokeSideForward(Outline outline, PointF2 joinStart) {
        Iterator<OutlineSegment> si = outline.forwardSegments();
        if (si.hasNext()) {
            OutlineSegment segment = si.next();
            segment.applyStart(joinStart);

            if ((segment.getType() == 2) && si.hasNext()) {
                segment = si.next();
                segment.applyStart(joinStart);
            }
        }
    }

    /**
     * Only the last piece is touched: its end is moved to the join point. An empty outline is left
     * unchanged.
     */
    private void strokeSideBackward(Outline outline, PointF2 joinStart) {
        Iterator<OutlineSegment> si = outline.reverseSegments();
        if (si.hasNext()) {
            OutlineSegment segment = si.next();
            segment.applyEnd(joinStart);
        }
    }

    private void fillSegment(StrokeSegment segment) {
        PathFeeder.emitFill(segment.leftPath, output);
        segment.leftPath.clear();
    }

    private void strokeSegment(StrokeSegment segment) {
        if (!closed) {
            PathFeeder.emitStroke(segment.rightPath, output);
        }

        segment.rightPath.clear();
    }

    private void closeInnerSide() {
        if (!closed) {
            output.closePath3();
        }
    }
}
