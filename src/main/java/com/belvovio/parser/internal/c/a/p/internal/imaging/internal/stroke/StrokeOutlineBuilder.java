/*
 * Turns one flattened subpath into stroke joins and caps and writes them to three sinks. The
 * drawing calls track the subpath start, the current point and two offset curves: startPoint from
 * the first drawn segment after a moveTo, and endPoint from the latest segment. Each beginSegment
 * call emits the join for the start and the cap for the segment that just ended, then remembers
 * its end. finish emits whatever is still pending for the last piece. The left and right offset
 * curves built in the constructor decide which of these emits happen.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joins.JoinBuilderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joinbuilder.JoinBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emitters.JoinEmitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emitters.JoinEmitterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.offsets.EndOffsetBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.offsets.Flattener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.offsets.OffsetCurve;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.offsets.StartOffsetBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subpaths.Subpath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subpaths.SubpathFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.Path2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.RenderState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outlinesinks.OutlineSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geom.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geom.LineSegment;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;

public class StrokeOutlineBuilder implements OutlineSink {
    private final StrokeContext context;
    private final int lineJoin;
    private final int lineCap;
    private final int miterLimit;
    private final boolean closed;
    private final PathSink outerSink;
    private final PathSink innerSink;
    private final PathSink capSink;
    /**
     * Counts beginSegment calls; zero means no piece has been started, which finish and
     * beginSegment use to pick first-piece behaviour.
     */
    private int segmentCount = 0;
    /**
     * Created from the first non-degenerate segment and never reset, not even by moveTo, so every
     * emit on this builder gets the listener from that first segment.
     */
    public LineSegment.Segment joinListener = null;
    private OffsetCurve leftOffset;
    private OffsetCurve rightOffset;
    private Subpath joinGeometry;
    private final JoinBuilder joinBuilder;
    private Flattener flattener = new Flattener();
    /**
     * startPoint is set once per subpath, endPoint on every segment, and previousEnd is the
     * endPoint saved at the last beginSegment, which emitCap uses.
     */
    private OffsetCurve startPoint;
    private OffsetCurve endPoint;
    private OffsetCurve previousEnd;
    /**
     * startX/startY hold the last moveTo point, currentX/currentY the pen position, and
     * lastX/lastY the pen position at the last beginSegment, which needsCap and hasRoundCap
     * compare against.
     */
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private float lastX;
    private float lastY;

    public StrokeOutlineBuilder(StrokeContext context, GraphicsPath2 path, boolean isClosed, RenderState state, PathSink leftSink, PathSink rightSink, PathSink capSink) {
        this.context = context;

        Pen2 pen = context.getStrokeStyle().getPen();

        this.lineJoin = pen.getStartCap();
        this.lineCap = pen.getEndCap();
        this.miterLimit = context.getStrokeStyle().getPen().getDashStyle();
        this.closed = isClosed;
        this.outerSink = leftSink;
        this.innerSink = rightSink;
        this.capSink = capSink;

        // If the render state's path has one element or none, it is rebuilt from the GraphicsPath2
        // so the offset builders below have real geometry to work on.
        Path2 originalPath = state.getPath();
        if (originalPath.size() <= 1) {
            originalPath = PathBuilder.build(path);
        }

        Subpath leftGeometry = SubpathFactory.createLeft(context.getStrokeStyle(), path);
        // When the render state already has an end point, the left offset comes directly from its
        // start and end points. Otherwise StartOffsetBuilder derives it from the path.
        if (state.getEndPoint() != null) {
            this.leftOffset = OffsetCurve.create(leftGeometry, state.getStartPoint(), state.getEndPoint());
        } else {
            this.leftOffset = buildLeft(leftGeometry, originalPath);
        }

        Subpath rightGeometry = SubpathFactory.createRight(context.getStrokeStyle(), path);
        // The right offset follows the same rule, keyed on the state's anchor point and using the
        // control point and anchor point. Otherwise EndOffsetBuilder derives it from the path.
        if (state.getAnchorPoint() != null) {
            this.rightOffset = OffsetCurve.create(rightGeometry, state.getControlPoint(), state.getAnchorPoint());
        } else {
            this.rightOffset = buildRight(rightGeometry, originalPath);
        }

        joinGeometry = SubpathFactory.createJoin(context.getStrokeStyle(), path);
        joinBuilder = JoinBuilderFactory.create(pen, joinGeometry);
    }

    @Override
    public void moveTo(float x, float y) {
        this.currentX = x;
        startX = x;
        this.currentY = y;
        startY = y;
        startPoint = null;
        endPoint = null;
    }

    @Override
    public void lineTo(float x, float y) {
        // A move shorter than 1e-7 in both axes is dropped, so a zero-length segment never creates
        // a tangent, a listener or an end offset.
        if (GeometryUtils.isSamePoint(this.currentX, this.currentY, x, y, 1e-07f)) {
            return;
        }

        // The flattener returns tangent points: indices 0 and 1 are used at the segment's start
        // and indices 2 and 3 at its end.
        final float[] linePoints = flattener.flatten(this.currentX, this.currentY, x, y);
        if (joinListener == null) {
            joinListener = joinGeometry.startSegment(linePoints[0], linePoints[1]).create(this.currentX, this.currentY, linePoints[0], linePoints[1]);
        }
        if (startPoint == null) {
            // The start offset is anchored at the moveTo point. For the first segment after a
            // moveTo, that is the same as the current point.
            startPoint = OffsetCurve.create(joinGeometry, startX, startY, linePoints[0], linePoints[1]);
        }
        // Overwritten on every segment, so by the next beginSegment or finish it describes the
        // most recent segment's end.
        endPoint = OffsetCurve.create(joinGeometry, x, y, linePoints[2], linePoints[3]);
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void quadTo(float supX, float supY, float anchorX, float anchorY) {
        // Same bookkeeping as lineTo, but without the zero-length check, so a quad that ends where
        // it starts still updates the offsets.
        final float[] quadPoints = flattener.flatten(this.currentX, this.currentY, supX, supY, anchorX, anchorY);
        if (joinListener == null) {
            joinListener = joinGeometry.startSegment(quadPoints[0], quadPoints[1]).create(this.currentX, this.currentY, quadPoints[0], quadPoints[1]);
        }
        if (startPoint == null) {
            startPoint = OffsetCurve.create(joinGeometry, startX, startY, quadPoints[0], quadPoints[1]);
        }
        endPoint = OffsetCurve.create(joinGeometry, anchorX, anchorY, quadPoints[2], quadPoints[3]);
        this.currentX = anchorX;
        this.currentY = anchorY;
    }

    @Override
    public void curveTo(float supX1, float supY1, float supX2, float supY2, float anchorX, float anchorY) {
        final float[] curvePoints = flattener.flatten(this.currentX, this.currentY, supX1, supY1, supX2, supY2, anchorX, anchorY);
        if (joinListener == null) {
            joinListener = joinGeometry.startSegment(curvePoints[0], curvePoints[1]).create(this.currentX, this.currentY, curvePoints[0], curvePoints[1]);
        }
        if (startPoint == null) {
            startPoint = OffsetCurve.create(joinGeometry, startX, startY, curvePoints[0], curvePoints[1]);
        }
        endPoint = OffsetCurve.create(joinGeometry, anchorX, anchorY, curvePoints[2], curvePoints[3]);
        this.currentX = anchorX;
        this.currentY = anchorY;
    }

    /**
     * Nothing is recorded here; whether the figure is closed was fixed in the constructor and is
     * read through the closed field.
     */
    @Override
    public void close() {
    }

    @Override
    public void finish() {
        // The outer join is emitted here only when beginSegment never ran, because otherwise
        // beginSegment already emitted it for the first piece.
        if (segmentCount == 0 && hasRoundJoin()) {
            emitOuterJoin();
        }
        if (hasRoundCap()) {
            emitInnerJoin();
        }

        // needsCap compares the right offset with lastX/lastY, which were captured at the last
        // beginSegment rather than at the final pen position.
        if (needsCap()) {
            emitCap();
        }
    }

    @Override
    public void beginSegment() {
        // For the first piece, only optional start decorations are emitted. From the second piece
        // on, each call emits a join for the current start and a cap for previousEnd, the end
        // saved by the prior call.
        if (segmentCount == 0) {
            if (hasRoundJoin()) {
                emitOuterJoin();
            }
            if (needsJoin()) {
                emitJoin();
            }
        } else {
            emitJoin();
            emitCap();
        }
        // These values must be saved after the emits, because emitCap above needs the previous
        // piece's end, not this one's.
        previousEnd = endPoint;
        lastX = currentX;
        lastY = currentY;
        segmentCount++;
    }

    private boolean hasRoundJoin() {
        // Any bit set in the high nibble counts. For example, 16 (0x10) matches and 15 does not. A
        // left offset sitting exactly on the subpath start also counts.
        if ((lineJoin & 0xf0) != 0) {
            return true;
        }
        if (leftOffset != null && leftOffset.point.getX() == startX && leftOffset.point.getY() == startY) {
            return true;
        }
        return false;
    }

    private boolean hasRoundCap() {
        if ((lineCap & 0xf0) != 0) {
            return true;
        }
        // Uses the same test as hasRoundJoin, but with lineCap, the right offset, and the point
        // saved at the last beginSegment.
        if (rightOffset != null && rightOffset.point.getX() == lastX && rightOffset.point.getY() == lastY) {
            return true;
        }
        return false;
    }

    private boolean needsJoin() {
        return shouldEmit(lineJoin, leftOffset, startX, startY);
    }

    private boolean needsCap() {
        return shouldEmit(lineCap, rightOffset, lastX, lastY);
    }

    private boolean shouldEmit(int join, OffsetCurve offset, float startX, float startY) {
        // For a closed figure the offset position is ignored and only miterLimit being non-zero
        // matters. The parameters shadow the startX/startY fields, and needsCap passes lastX/lastY
        // through them.
        if (closed) {
            return miterLimit != 0;
        }
        // For an open figure, a value of exactly 16 forces the emit. Otherwise it happens only
        // when the offset point differs from the given point in x or y; a null offset gives false.
        return (join == 16) || (offset != null && (offset.point.getX() != startX || offset.point.getY() != startY));
    }

    private void emitOuterJoin() {
        JoinEmitter emitter = JoinEmitterFactory.create(context, closed, true);
        // The factory may return null, and an offset may be absent; in either case nothing is
        // written.
        if (emitter != null && leftOffset != null) {
            emitter.emitOuter(outerSink, leftOffset, joinListener);
        }
    }

    private void emitInnerJoin() {
        JoinEmitter emitter = JoinEmitterFactory.create(context, closed, false);
        if (emitter != null && rightOffset != null) {
            emitter.emitInner(innerSink, rightOffset, joinListener);
        }
    }

    private void emitJoin() {
        if (joinBuilder != null && startPoint != null) {
            // Requires a start offset (so at least one segment was drawn after the moveTo) plus a
            // non-zero miterLimit or a lineJoin of 16.
            if (miterLimit != 0 || lineJoin == 16) {
                joinBuilder.emitStart(capSink, startPoint, joinListener);
            }
        }
    }

    private void emitCap() {
        // previousEnd is null until the first beginSegment has run, so no cap is written before
        // then.
        if (joinBuilder != null && previousEnd != null) {
            if (miterLimit != 0 || lineCap == 16) {
                joinBuilder.emitEnd(capSink, previousEnd, joinListener);
            }
        }
    }
    
    /**
     * Builds the left offset from the path's start side when the render state did not provide one.
     */
    private OffsetCurve buildLeft(Subpath geometry, Path2 path) {
        final StartOffsetBuilder builder = new StartOffsetBuilder(geometry);
        return builder.build(path);
    }

    /**
     * Builds the right offset from the path's end side when the render state did not provide one.
     */
    private OffsetCurve buildRight(Subpath geometry, Path2 path) {
        final EndOffsetBuilder builder = new EndOffsetBuilder(geometry);
        return builder.build(path);
    }
}
